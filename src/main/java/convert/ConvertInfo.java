/*
 * Mutable record of name, value and source strings plus an extra object, with one shared Empty
 * marker instance.
 */
package convert;

public final class ConvertInfo {
    public String name, value, source;
    public com.bytedance.ads.convert.flat.i.f_2 extra;

    public ConvertInfo(String name, String value, String source, com.bytedance.ads.convert.flat.i.f_2 extra) {
        this.name = name;
        this.value = value;
        this.source = source;
        this.extra = extra;
    }

    public final static class Empty {
    }

    public final static Empty empty = new Empty();
}
