// Stand-in for the vivo ad SDK (outside code, not served by any registry): the provider of layout variants (no members are used).
package com.vivo.mobilead.unified.base.view.layout;

public interface LayoutProvider {
}
