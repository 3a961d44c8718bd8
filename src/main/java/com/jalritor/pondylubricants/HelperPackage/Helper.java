/*
 * Callback through which request helpers hand back the server's response as text.
 */
package com.jalritor.pondylubricants.HelperPackage;

public interface Helper {
    public void backResponse(String Response);

}
