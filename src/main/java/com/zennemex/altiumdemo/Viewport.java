/*
 * Holds integer offsets and float scale factors per axis, linked to the given viewer activity.
 */
package com.zennemex.altiumdemo;

public class Viewport
{
    final AltiumViewerActivity host;

    public int offsetX, offsetY;
    public float scaleX, scaleY;
    
    public Viewport(AltiumViewerActivity host)
    {
        this.host = host;
    }
}
