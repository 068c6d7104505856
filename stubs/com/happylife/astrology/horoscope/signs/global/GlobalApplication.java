package com.happylife.astrology.horoscope.signs.global;

import android.app.Application;

/**
 * Stand-in for an outside library's application base class, which no registry serves. The app's
 * GOApplication extends it and relies on nothing beyond android.app.Application.
 */
public class GlobalApplication extends Application {
}
