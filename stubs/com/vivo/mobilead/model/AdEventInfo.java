// Stand-in for the vivo ad SDK (outside code, not served by any registry): the ad event kinds.
package com.vivo.mobilead.model;

public class AdEventInfo {

    public enum EventType { CLICK }
}
