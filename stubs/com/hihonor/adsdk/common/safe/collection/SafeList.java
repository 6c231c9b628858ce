// Stand-in for Honor's common ad library list (com.hihonor.adsdk.common.safe.collection.SafeList):
// a list that can be iterated while other threads add or remove entries.
package com.hihonor.adsdk.common.safe.collection;

import java.util.concurrent.CopyOnWriteArrayList;

public class SafeList<E> extends CopyOnWriteArrayList<E> {
}
