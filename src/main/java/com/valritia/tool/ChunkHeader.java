package com.valritia.tool;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads three big-endian 16-bit values, then 4 raw bytes: 10 bytes in total.
 */
final class ChunkHeader {
	short width;
	short height;
	short frameCount;
	byte[] data = new byte[4];

	public ChunkHeader(DataInputStream reader) throws IOException {
		width     = reader.readShort();
		height    = reader.readShort();
		frameCount  = reader.readShort();
		reader.read(data);
	}
}
