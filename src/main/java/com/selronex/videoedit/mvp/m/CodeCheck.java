/*
 * Holds a device identifier and an authorization code as mutable strings. Both start empty and
 * their setters throw on null through Kotlin checks, so the getters never return null.
 */
package com.selronex.videoedit.mvp.m;

import unnamed.DataModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * 授权码检测
 */
@DataModel
public final class CodeCheck {
   private String deviceIdentifier = "";
   private String authCode = "";

   public final String getAuthCode() {
      return this.authCode;
   }

   public final String getDeviceIdentifier() {
      return this.deviceIdentifier;
   }

   public final void setAuthCode(String authCode) {
      Intrinsics.checkNotNullParameter(authCode, "<set-?>");
      this.authCode = authCode;
   }

   public final void setDeviceIdentifier(String deviceIdentifier) {
      Intrinsics.checkNotNullParameter(deviceIdentifier, "<set-?>");
      this.deviceIdentifier = deviceIdentifier;
   }
}
