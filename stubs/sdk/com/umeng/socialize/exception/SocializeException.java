// Stand-in for the Umeng social SDK's error type (the stand-in service never raises it).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
