#!/bin/bash
# Run by exec-maven-plugin (phase generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
#  - each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes => on the compile and test class path
#  - Debian's aapt compiles src/main/res + every AAR's res/ against framework-res (API 29) into
#    target/resources.ap_ (for Robolectric) and writes R.java for the app, the AARs' packages and
#    the other packages whose R the code imports
#  - com.yb.adx has hand-made R$ classes: a generated public.xml pins their numbers, and no R is generated for it
set -euo pipefail
cd "$(dirname "$0")"
T=target
trap 'rm -rf $T/aar' EXIT   # copy-dependencies never deletes: a stale AAR version must not survive a bump
rm -rf $T/aar-x $T/generated-sources/r $T/lib-res
mkdir -p $T/aar-x $T/generated-sources/r $T/lib-res/values
RES=() PKGS=(com.hihonor.mms.ads.ppskit com.octopus.ad)
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
  done
  if [ -d "$d/res" ]; then
    # aapt (v1) cannot read what aapt2 accepts: <id name=".."/>, and a format= on a reference to an android: attr;
    # android:lStar (API 31) is unknown to API 29 framework-res: make it a local attr, so that
    # R.styleable.ColorStateListItem_android_lStar (read by androidx.core) still exists
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
      s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g;
      s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g;
      s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g;' {} +
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# the hand-made com.yb.adx R$ numbers, pinned for the resources that are written (no job uses the others); layout file names are lowercase: activityAdvertTest -> activity_advert_test
{ echo '<resources>'
  for f in src/main/java/com/yb/adx/R\$*.java; do
    t=${f##*R\$}; t=${t%.java}
    perl -ne 'BEGIN { $t = shift @ARGV; $vals = `cat src/main/res/values/*.xml` } if (/int\s+(\w+)\s*=\s*(\d+)/) { my ($n, $v) = ($1, $2);
      $n =~ s/([A-Z])/_\l$1/g if $t eq "layout";
      next if $t eq "layout" ? !-e "src/main/res/layout/$n.xml" : $t ne "id" && $vals !~ /name="$n"/;
      printf qq(  <public type="%s" name="%s" id="0x%08x"/>\n), $t, $n, $v;
      print qq(  <item type="id" name="$n"/>\n) if $t eq "id" }' "$t" "$f"
  done
  echo '</resources>'; } > $T/lib-res/values/public.xml
RES=(-S $T/lib-res "${RES[@]}")
[ -d src/main/assets ] && RES+=(-A src/main/assets)
# the stand-in for the device library libmsaoaidsec.so, for this machine's CPU (surefire: -Djava.library.path=target/native)
mkdir -p $T/native && cc -shared -fPIC -o $T/native/libmsaoaidsec.so stubs/native/msaoaidsec.c
# first -S wins: the app's res override the AARs'
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the identical R.java copies are mostly javadoc: dropping it cuts javac/kotlinc time
find $T/generated-sources/r -name R.java -exec perl -0777 -pi -e 's#/\*.*?\*/##gs; s#^\s*\n##mg' {} +
