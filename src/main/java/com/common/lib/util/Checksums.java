package com.common.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Provides static methods for obtaining CRC32 checksums for files, byte arrays
 * and slices of byte arrays.
 *
 */
public final class Checksums {

  /**
   * Calculate CRC on file. 文件校验
   *
   * @param file
   *          the file to be CRCed
   * @return the CRC value
   * @throws IOException
   */
  public static long crc32OfFile(File file) throws IOException {
    // The stream is opened before the try, so an open failure propagates as an exception instead
    // of being caught below.
    FileInputStream in = new FileInputStream(file);
    final int BUFFER_SIZE = 1024 * 64;
    byte[] buffer = new byte[BUFFER_SIZE];
    CRC32 crc = new CRC32();
    try {
      while (true) {
        int k = in.read(buffer);
        if (k == -1) {
          break;
        }
        crc.update(buffer, 0, k);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      in.close();
    }
    return crc.getValue();
  }

  /**
   * Calculate CRC on byte buffer.
   *
   * @param b
   *          buffer containing bytes to be crced
   * @return crc32 checksum
   */
  public static long crc32OfBytes(byte[] b) {
    return crc32OfRange(b, 0, b.length);
  }

  /**
   * Calculate CRC on range of bytes in buffer
   *
   * @param b
   *          buffer containing bytes
   * @param offset
   *          start of crc calculation
   * @param length
   *          number of bytes to crc
   * @return crc32 checksum
   */
  public static long crc32OfRange(byte[] b, int offset, int length) {
    CRC32 crc = new CRC32();
    // The caller must keep offset and length inside the array; a zero length gives the CRC of no
    // data.
    crc.update(b, offset, length);
    return crc.getValue();
  }

}
