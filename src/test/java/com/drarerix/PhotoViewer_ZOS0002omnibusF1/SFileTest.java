/*
 * Round-trips every primitive array type through SFile. Each Write_ call stores a slice of an
 * array into one output file. The matching Read_ calls, in the same order, fill fresh arrays at
 * the same offsets, and reads past the end report false. The test calls Init before opening files
 * and Exit once done.
 */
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
	public void writesFromAndReadsToTheOffsetForEachArrayTypeAndFailsPastTheEnd()
	{
		// 先頭の 0 は書かない: 読み込み側も先頭を飛ばすので元の配列と同じになる
		byte[] bytes = {0, 1, -2, 3};
		// One char lies outside the single-byte range, so a wider encoding is needed for it to
		// survive.
		char[] chars = {0, 'a', '\u3042'};
		short[] shorts = {0, -300, 300};
		int[] ints = {0, -70000, 5, 70000};
		// Extreme values such as Long.MIN_VALUE and -1e300 check that full width and precision
		// survive.
		long[] longs = {0, Long.MIN_VALUE, 9};
		float[] floats = {0, 1.5f, -0.25f};
		double[] doubles = {0, Math.PI, -1e300};

		SFile.Init(RuntimeEnvironment.getApplication());
		OutputStream out = SFile.Open_Output("test.dat");
		// Writes 3 elements from offset 1, that is 1, -2 and 3.
		assertTrue(SFile.Write_Bytes(out, bytes, 1, 3));
		assertTrue(SFile.Write_Chars(out, chars, 1, 2));
		assertTrue(SFile.Write_Shorts(out, shorts, 1, 2));
		assertTrue(SFile.Write_Ints(out, ints, 1, 3));
		assertTrue(SFile.Write_Longs(out, longs, 1, 2));
		// 0 以下は aOffs から配列の最後まで
		assertTrue(SFile.Write_Floats(out, floats, 1, 0));
		assertTrue(SFile.Write_Doubles(out, doubles, 1, 2));
		assertTrue(SFile.Close_Output(out));

		InputStream in = SFile.Open_Input("test.dat");
		byte[] bytes2 = new byte[4];
		char[] chars2 = new char[3];
		short[] shorts2 = new short[3];
		int[] ints2 = new int[4];
		long[] longs2 = new long[3];
		float[] floats2 = new float[3];
		double[] doubles2 = new double[3];
		// Reads use the same order, offsets and counts as the writes.
		assertTrue(SFile.Read_Bytes(in, bytes2, 1, 3));
		assertTrue(SFile.Read_Chars(in, chars2, 1, 2));
		assertTrue(SFile.Read_Shorts(in, shorts2, 1, 2));
		assertTrue(SFile.Read_Ints(in, ints2, 1, 3));
		assertTrue(SFile.Read_Longs(in, longs2, 1, 2));
		assertTrue(SFile.Read_Floats(in, floats2, 1, 0));
		assertTrue(SFile.Read_Doubles(in, doubles2, 1, 2));
		// All data has been consumed, so both an int read and a single-byte read fail and return
		// false.
		assertFalse(SFile.Read_Ints(in, new int[1], 0, 1));
		assertFalse(SFile.Read_Bytes(in, new byte[1], 0, 1));
		assertTrue(SFile.Close_Input(in));
		// Opening a file that does not exist gives null.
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
}
