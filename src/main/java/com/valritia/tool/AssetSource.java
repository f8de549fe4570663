/*
 * Opens a resource path as an input stream, so callers do not depend on where assets are stored.
 */
package com.valritia.tool;

import java.io.IOException;
import java.io.InputStream;

public interface AssetSource {
	InputStream openStream(String path) throws IOException;
}
