/*
 * Stand-in for libmsaoaidsec.so, the device library (the OAID security SDK's native part) that
 * com.yb.adx.startup.AdxSdkInitializer loads with System.loadLibrary("msaoaidsec"). It is not served by
 * a registry; this empty shared library, built with the machine's cc for its own CPU (x86 or Arm) into
 * target/native (aar.sh), lets that load succeed. No OAID is provided.
 */
int msaoaidsec_stand_in(void) { return 0; }
