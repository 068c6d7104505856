package com.dorbetor.sdk;

import android.text.TextUtils;

/**
 * 包装错误code.
 */
public class StrategyError {

  /**
   * Network Error.
   */
  public static final StrategyError NETWORK_ERROR = new StrategyError(1000, "Network Error");
  /**
   * Server Error.
   */
  public static final StrategyError SERVER_ERROR = new StrategyError(2000, "Server Error");

  /**
   * 1000 marks network failures. 2000–2002 mark server or SDK-side failures.
   */
  public static final StrategyError INTERNAL_ERROR = new StrategyError(2001, "Internal Error");

  public static final StrategyError FREQUENCY_ERROR = new StrategyError(2002, "request to frequency");
  private final int errorCode;
  private final String errorMessage;

  /**
   * init StrategyError.
   *
   * @param code error code
   * @param msg  error message
   */
  public StrategyError(int code, String msg) {
    // getErrorMessage therefore never returns null or an empty string.
    if (TextUtils.isEmpty(msg)) {
      msg = "unknown error";
    }
    this.errorCode = code;
    this.errorMessage = msg;
  }


  /**
   * get error code.
   *
   * @return error code
   */
  public int getErrorCode() {
    return errorCode;
  }


  /**
   * get error message.
   *
   * @return error message
   */
  public String getErrorMessage() {
    return errorMessage;
  }
}
