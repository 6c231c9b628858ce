// Stand-in for the vivo ad SDK (outside code, not served by any registry): the marker of its click-tracking views.
package com.vivo.mobilead.nnative.viewcallback;

public interface S9View {
}
