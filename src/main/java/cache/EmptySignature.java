package cache;

import key.CacheKey;

import java.security.MessageDigest;

/**
 * Stateless key with a single shared instance; it adds nothing to the disk digest.
 */
public final class EmptySignature implements CacheKey {

  private EmptySignature() {}

  private static final EmptySignature instance = new EmptySignature();

  public static EmptySignature getInstance() {
    return instance;
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
