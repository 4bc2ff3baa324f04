/*
 * Gives the app static access to its private file storage and to big-endian binary reads and
 * writes, reporting failure as null or false instead of throwing. Init stores the Context that
 * Open_Input and Open_Output use, so it must run before either, and Exit drops it. A caller opens
 * a stream, passes it to Write_* or Read_* methods, which each wrap it in a fresh DataOutputStream
 * or DataInputStream, then hands it to Close_Input or Close_Output. The format carries no tags or
 * lengths, so values must be read back as the same types in the same order they were written.
 */
package com.drarerix.Android;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SFile
{
	/**
	 * Used by both open methods; it is null until Init and again after Exit, and an open then
	 * throws NullPointerException because only FileNotFoundException is caught.
	 */
	private static Context m_Context = null;
	
	/**
	 * All members are static, so no instance is needed to use the class.
	 */
	SFile()
	{
		
	}
	
	public static void Init(Context aContext)
	{
		m_Context = aContext;
	}
	
	public static InputStream Open_Input(String aFileName)
	{
		// Stays null when the file cannot be opened, for example on the first run before anything
		// was saved; callers test for null instead of catching.
		InputStream in_strm = null;
		try
		{
			in_strm = m_Context.openFileInput(aFileName);
		}
		catch(java.io.FileNotFoundException e)
		{
			Def.DebugPrint_Comment("SFile Open_Input Error!!" + aFileName);
		}
		return in_strm;
	}
	
	public static OutputStream Open_Output(String aFileName)
	{
		OutputStream out_strm = null;
		try
		{
			// MODE_PRIVATE truncates an existing file of this name, so each output open starts an
			// empty file rather than appending.
			out_strm = m_Context.openFileOutput(aFileName, Context.MODE_PRIVATE);
		}
		catch(java.io.FileNotFoundException e)
		{
			Def.DebugPrint_Comment("SFile Open_Output Error!!" + aFileName);
		}
		return out_strm;
	}
	
	/**
	 * The stream must not be null: only IOException is caught, so a null argument raises
	 * NullPointerException instead of returning false.
	 */
	public static boolean Close_Input(InputStream aInStream)
	{
		boolean bRet = true;
		try
		{
			aInStream.close();
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Close_Input Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	public static boolean Close_Output(OutputStream aOutStream)
	{
		boolean bRet = true;
		try
		{
			aOutStream.close();
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Close_Output Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static boolean Write_Bytes(OutputStream aOutStream, byte[] aBuff, int aOffs, int aSize)
	{
		// DataOutputStream adds no buffer of its own, so the bytes reach aOutStream during the
		// call and the wrapper can be dropped without flushing.
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		
		boolean bRet = true;
		try
		{
			// Unlike the typed writers, an aSize of 0 writes nothing here rather than the rest of
			// the array.
			pDOStrm.write(aBuff, aOffs, aSize);
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Bytes Error!!");
			bRet = false;
		}
		return bRet;
	}

	
	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each char is written as two
	 * bytes, big-endian, so 5 chars make 10 bytes.
	 */
	public static boolean Write_Chars(OutputStream aOutStream, char[] aBuff, int aOffs, int aSize)
	{
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		
		int i, size;
		
		// Example: a 10-element array with aOffs 4 and aSize 0 writes elements 4 through 9, six
		// chars or 12 bytes.
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			// An IOException partway through leaves the values before it already written, and the
			// method returns false.
			for(i=0; i<size; i++)
			{
				pDOStrm.writeChar(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Chars Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each short takes two bytes,
	 * big-endian.
	 */
	public static boolean Write_Shorts(OutputStream aOutStream, short[] aBuff, int aOffs, int aSize)
	{
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				pDOStrm.writeShort(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Shorts Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each int takes four bytes,
	 * big-endian, so three settings make a 12-byte file.
	 */
	public static boolean Write_Ints(OutputStream aOutStream, int[] aBuff, int aOffs, int aSize)
	{
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				// Four bytes per int, high byte first, so the value 3 becomes 00 00 00 03.
				pDOStrm.writeInt(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Ints Error!!");
			bRet = false;
		}
		return bRet;
	}

	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each long takes eight bytes.
	 */
	public static boolean Write_Longs(OutputStream aOutStream, long[] aBuff, int aOffs, int aSize)
	{	
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				pDOStrm.writeLong(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Longs Error!!");
			bRet = false;
		}
		return bRet;
	}

	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each float takes four bytes.
	 */
	public static boolean Write_Floats(OutputStream aOutStream, float[] aBuff, int aOffs, int aSize)
	{
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				pDOStrm.writeFloat(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Floats Error!!");
			bRet = false;
		}
		return bRet;
	}

	/**
	 * An aSize of zero or less means the rest of the array from aOffs. Each double takes eight bytes.
	 */
	public static boolean Write_Doubles(OutputStream aOutStream, double[] aBuff, int aOffs, int aSize)
	{		
		DataOutputStream pDOStrm = new DataOutputStream(aOutStream);
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}

		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				pDOStrm.writeDouble(aBuff[aOffs + i]);
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Write_Doubles Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	public static boolean Read_Bytes(InputStream aInStream, byte[] aBuff, int aOffs, int aSize)
	{
		DataInputStream pDIStrm = new DataInputStream(aInStream);
	
		boolean bRet = true;
		
		try
		{
			// readFully blocks until exactly aSize bytes arrive and throws EOFException if the
			// stream ends first, which returns false with part of the range filled; an aSize of 0
			// reads nothing.
			pDIStrm.readFully(aBuff, aOffs, aSize);
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Bytes Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static boolean Read_Chars(InputStream aInStream, char[] aBuff, int aOffs, int aSize)
	{
		// DataInputStream reads no further ahead than it needs, so the bytes after the last value
		// read stay in aInStream for the next Read_* call on the same stream.
		DataInputStream pDIStrm = new DataInputStream(aInStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}

		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				// Each char consumes two bytes, high byte first, matching Write_Chars.
				aBuff[aOffs + i] = pDIStrm.readChar();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Chars Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	public static boolean Read_Shorts(InputStream aInStream, short[] aBuff, int aOffs, int aSize)
	{
		DataInputStream pDIStrm = new DataInputStream(aInStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}

		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				aBuff[aOffs + i] = pDIStrm.readShort();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Shorts Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static boolean Read_Ints(InputStream aInStream, int[] aBuff, int aOffs, int aSize)
	{
        DataInputStream pDIStrm = new DataInputStream(aInStream);

		int i, size;
		
		// Same default as the writers: a 3-element array read from aOffs 0 with aSize 0 consumes
		// 12 bytes.
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				// If the stream ends partway, readInt throws EOFException; the ints already read
				// stay in aBuff and later slots keep their old values.
				aBuff[aOffs + i] = pDIStrm.readInt();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Ints Error!!");
			bRet = false;
		}
		return bRet;
	}
	
	public static boolean Read_Longs(InputStream aInStream, long[] aBuff, int aOffs, int aSize)
	{
		DataInputStream pDIStrm = new DataInputStream(aInStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				// Eight bytes per long, so any size beyond the file's length ends in EOFException
				// and a false result.
				aBuff[aOffs + i] = pDIStrm.readLong();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Longs Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static boolean Read_Floats(InputStream aInStream, float[] aBuff, int aOffs, int aSize)
	{
		DataInputStream pDIStrm = new DataInputStream(aInStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}

		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				aBuff[aOffs + i] = pDIStrm.readFloat();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Floats Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static boolean Read_Doubles(InputStream aInStream, double[] aBuff, int aOffs, int aSize)
	{
		DataInputStream pDIStrm = new DataInputStream(aInStream);
		
		int i, size;
		
		if(aSize <= 0)
		{
			size = aBuff.length - aOffs;
		}
		else
		{
			size = aSize;
		}
		
		boolean bRet = true;
		
		try
		{
			for(i=0; i<size; i++)
			{
				aBuff[aOffs + i] = pDIStrm.readDouble();
			}
		}
		catch(java.io.IOException e)
		{
			Def.DebugPrint_Comment("SFile Read_Doubles Error!!");
			bRet = false;
		}
		return bRet;
	}

	public static void Exit()
	{
		// Until Init runs again, both open methods throw NullPointerException.
		m_Context = null;
	}

}
