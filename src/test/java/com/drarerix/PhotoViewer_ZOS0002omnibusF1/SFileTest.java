package com.drarerix.PhotoViewer_ZOS0002omnibusF1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drarerix.Android.SFile;

@RunWith(RobolectricTestRunner.class)
public class SFileTest
{
	@Test
	public void writesAndReadsBackEachArrayTypeAndFailsPastTheEnd()
	{
		byte[] bytes = {1, -2, 3};
		char[] chars = {'a', '\u3042'};
		short[] shorts = {-300, 300};
		int[] ints = {-70000, 5, 70000};
		long[] longs = {Long.MIN_VALUE, 9};
		float[] floats = {1.5f, -0.25f};
		double[] doubles = {Math.PI, -1e300};

		SFile.Init(RuntimeEnvironment.getApplication());
		OutputStream out = SFile.Open_Output("test.dat");
		assertTrue(SFile.Write_Bytes(out, bytes, 0, 3));
		assertTrue(SFile.Write_Chars(out, chars, 0, 2));
		assertTrue(SFile.Write_Shorts(out, shorts, 0, 2));
		assertTrue(SFile.Write_Ints(out, ints, 0, 3));
		assertTrue(SFile.Write_Longs(out, longs, 0, 2));
		assertTrue(SFile.Write_Floats(out, floats, 0, 2));
		assertTrue(SFile.Write_Doubles(out, doubles, 0, 2));
		assertTrue(SFile.Close_Output(out));

		InputStream in = SFile.Open_Input("test.dat");
		byte[] bytes2 = new byte[3];
		char[] chars2 = new char[2];
		short[] shorts2 = new short[2];
		int[] ints2 = new int[3];
		long[] longs2 = new long[2];
		float[] floats2 = new float[2];
		double[] doubles2 = new double[2];
		assertTrue(SFile.Read_Bytes(in, bytes2, 0, 3));
		assertTrue(SFile.Read_Chars(in, chars2, 0, 2));
		assertTrue(SFile.Read_Shorts(in, shorts2, 0, 2));
		assertTrue(SFile.Read_Ints(in, ints2, 0, 3));
		assertTrue(SFile.Read_Longs(in, longs2, 0, 2));
		assertTrue(SFile.Read_Floats(in, floats2, 0, 2));
		assertTrue(SFile.Read_Doubles(in, doubles2, 0, 2));
		assertFalse(SFile.Read_Ints(in, new int[1], 0, 1));
		assertTrue(SFile.Close_Input(in));
		assertEquals(null, SFile.Open_Input("missing.dat"));
		SFile.Exit();

		assertArrayEquals(bytes, bytes2);
		assertArrayEquals(chars, chars2);
		assertArrayEquals(shorts, shorts2);
		assertArrayEquals(ints, ints2);
		assertArrayEquals(longs, longs2);
		assertArrayEquals(floats, floats2, 0.0f);
		assertArrayEquals(doubles, doubles2, 0.0);
	}

	@Test
	public void writesFromAndReadsToTheGivenOffsetAndAShortByteReadFails()
	{
		SFile.Init(RuntimeEnvironment.getApplication());
		OutputStream out = SFile.Open_Output("offs.dat");
		assertTrue(SFile.Write_Chars(out, new char[] {'x', 'a', 'b'}, 1, 2));
		assertTrue(SFile.Write_Shorts(out, new short[] {9, -300, 300}, 1, 2));
		assertTrue(SFile.Write_Ints(out, new int[] {9, -70000, 70000}, 1, 2));
		assertTrue(SFile.Write_Longs(out, new long[] {9, Long.MIN_VALUE, 7}, 1, 2));
		assertTrue(SFile.Write_Floats(out, new float[] {9, 1.5f, -0.25f}, 1, 0));
		assertTrue(SFile.Write_Doubles(out, new double[] {9, Math.PI, -1e300}, 1, 2));
		assertTrue(SFile.Write_Bytes(out, new byte[] {1, 2}, 0, 2));
		assertTrue(SFile.Close_Output(out));

		InputStream in = SFile.Open_Input("offs.dat");
		char[] chars = new char[3];
		short[] shorts = new short[3];
		int[] ints = new int[3];
		long[] longs = new long[3];
		float[] floats = new float[3];
		double[] doubles = new double[3];
		assertTrue(SFile.Read_Chars(in, chars, 1, 2));
		assertTrue(SFile.Read_Shorts(in, shorts, 1, 2));
		assertTrue(SFile.Read_Ints(in, ints, 1, 2));
		assertTrue(SFile.Read_Longs(in, longs, 1, 2));
		assertTrue(SFile.Read_Floats(in, floats, 1, 0));
		assertTrue(SFile.Read_Doubles(in, doubles, 1, 2));
		// 2 バイトしか残っていない
		assertFalse(SFile.Read_Bytes(in, new byte[3], 0, 3));
		assertTrue(SFile.Close_Input(in));
		SFile.Exit();

		assertArrayEquals(new char[] {0, 'a', 'b'}, chars);
		assertArrayEquals(new short[] {0, -300, 300}, shorts);
		assertArrayEquals(new int[] {0, -70000, 70000}, ints);
		assertArrayEquals(new long[] {0, Long.MIN_VALUE, 7}, longs);
		assertArrayEquals(new float[] {0, 1.5f, -0.25f}, floats, 0.0f);
		assertArrayEquals(new double[] {0, Math.PI, -1e300}, doubles, 0.0);
	}
}
