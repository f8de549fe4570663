/*
 * Reads a ten-byte record header: three big-endian shorts (part, x, y), then four raw bytes into
 * matrix.
 */
package com.valritia.tool;

import java.io.DataInputStream;
import java.io.IOException;

final class ChunkHeader {
	short part;
	short x;
	short y;
	byte[] matrix = new byte[4];

	public ChunkHeader(DataInputStream reader) throws IOException {
		part      = reader.readShort();
		x         = reader.readShort();
		y           = reader.readShort();
		reader.read(matrix);
	}
}
