// Stand-in for a class of ByteDance's conversion SDK (outside code, obfuscated name kept): only its type is used,
// as the extra data of convert.ConvertInfo.
package com.bytedance.ads.convert.flat.i;

public class f_2 {
}
