#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths,
# builds the libdek JNI library from stubs/native, builds the first-install web-app bundle, and
# packages src/main/res and the assets with Debian's aapt into the resource APK that Robolectric loads.
set -euo pipefail
base=$1 target=$2
cd "$base"

# AAR classes: Robolectric's own test AARs go to the test class path, the rest to target/classes
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/aar-x"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$name" in androidx.test*) out="$target/test-aar-classes" ;; *) out="$target/classes" ;; esac
  x="$target/aar-x/$name"
  rm -rf "$x" && mkdir -p "$x"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$x" 2>/dev/null || true
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
  done
done

# libdek: the native half of com.evlalor.dek.KCEnDecrypt
if [ -d stubs/native ] && ls stubs/native/*.c >/dev/null 2>&1; then
  jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  mkdir -p "$target/native"
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$target/native/libdek.so" stubs/native/*.c
fi

# assets: src/main/assets plus html.dek, the first-install web-app bundle: stubs/webapp zipped and
# encrypted (dek.c built as a command) with the key the app's DeployFlow decrypts it with, the
# string NativeUtil.getResString returns
key=$(awk '/getResString/{f=1} f&&/return/{sub(/^[^"]*"/,""); sub(/".*$/,""); print; exit}' \
  src/main/java/com/evlalor/framework/nativeutil/NativeUtil.java)
[ -n "$key" ] || { echo "android.sh: no key in NativeUtil.getResString" >&2; exit 1; }
rm -rf "$target/assets" "$target/webapp" && mkdir -p "$target/assets" "$target/webapp" src/main/assets
cp -R src/main/assets/. "$target/assets/"
gcc -DDEK_MAIN -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$target/webapp/dek" stubs/native/dek.c
python3 -m zipfile -c "$target/webapp/html.zip" stubs/webapp/*
"$target/webapp/dek" "$target/webapp/html.zip" "$target/assets/html.dek" "$key"
# china.zip, the city data CityManager unzips into files/: src/main/citydata/china/*.json
(cd src/main/citydata && python3 -m zipfile -c "$target/assets/china.zip" china)

python3 src/build/public.py "$base"

# resources: one APK with resources.arsc, the manifest and the assets
mkdir -p "$target/aapt/config/com/android/tools"
aapt package -f --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A "$target/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/aapt/resources.ap_"
cat > "$target/aapt/config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/aapt/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.evlalor.rpo
PROPS
