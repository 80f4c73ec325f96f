package com.evrivo.pons.school_english;

import java.io.InputStream;

/**
 * A dictionary's media by name (a four-character type and a hex id), or null when missing.
 */
interface IResourceProvider {
    InputStream getResource(String name);

    /**
     * The MIME type of the resources this provider returns.
     */
    String getMimeType();
}
