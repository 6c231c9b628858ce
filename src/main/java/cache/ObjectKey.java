/*
 * Glide key around a required non-null object; equality and hash delegate to that object, so two
 * ObjectKeys match exactly when their wrapped objects are equal.
 */
package cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
  private final Object key;

  public ObjectKey(Object object) {
    this.key = Preconditions.checkNotNull(object);
  }

  public boolean equals(Object object) {
    if (object instanceof ObjectKey) {
      ObjectKey other = (ObjectKey)object;
      return key.equals(other.key);
    } else {
      return false;
    }
  }

  public int hashCode() {
    return key.hashCode();
  }

  public String toString() {
    return "ObjectKey{object=" + key + '}';
  }

  /**
   * The digest takes the object's toString bytes in Key.CHARSET, so two different objects with the
   * same string share a disk cache entry.
   */
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(key.toString().getBytes(CHARSET));
  }
}
