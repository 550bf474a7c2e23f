#!/usr/bin/env bash
# Builds src/main/cpp/panorama into target/native-panorama/libpanorama.so against Debian's OpenCV
# (libopencv-dev) and the JDK's JNI headers.
set -euo pipefail
root=$(cd .. && pwd)
java_home=${1:?JDK home}
[ -d "$java_home/include" ] || java_home=$(dirname "$java_home")
out=target/native-panorama
mkdir -p "$out"
g++ -std=c++17 -O2 -shared -fPIC -o "$out/libpanorama.so" "$root"/src/main/cpp/panorama/*.cpp \
    -I"$java_home/include" -I"$java_home/include/linux" $(pkg-config --cflags opencv4) \
    -lopencv_stitching -lopencv_imgcodecs -lopencv_core
