/*
 * Static fields shared across the SDK hold game credentials, ad info, URLs and an activity list.
 * Only apiUrl and the empty activities list start with values; the other fields start as null.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

  public static List<Activity> activities = new ArrayList<>();

  public static String gameId;
  public static String gameKey;
  public static GameAdInfo gameAdInfo;
  public static String pageUrl;
  public static String apiUrl = "https://game.sdkhost.example/v2/Api";
}
