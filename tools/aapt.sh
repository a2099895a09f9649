#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the copied AARs (jetifying the ones written for the old
# support library), puts their classes on the class path, builds the SQLite asset from its SQL file,
# and links all resources with Debian's aapt into R.java and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; rm -rf $t/generated-sources/r $t/assets; mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/assets
unpack() { # $1 = aar, $2 = where its classes go; prints its res dir and package when it has resources
  local a=$1 d=${1%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac 'android/support/\(v7\|annotation\)/')" != 0 ]; then
      java -cp "$(ls $t/jetifier/*.jar | paste -sd:)" tools/Jetify.java "$a" "$d.jetified.aar"
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$d.jetified.aar" -d "$d"
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d "$2" >/dev/null 2>&1; done
  return 0
}
res=(); pk=()
for a in $t/aar/*.aar; do
  case "$a" in *.jetified.aar) continue;; esac
  unpack "$a" $t/classes
  d=${a%.aar}
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for a in $t/test-aar/*.aar; do [ -f "$a" ] && unpack "$a" $t/test-classes; done
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
if [ -f src/main/sql/mydb.sql ]; then
  mkdir -p $t/assets/databases; sqlite3 $t/assets/databases/mydb.db < src/main/sql/mydb.sql
fi
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -m -J $t/generated-sources/r -F $t/app.ap_ --no-version-vectors
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
