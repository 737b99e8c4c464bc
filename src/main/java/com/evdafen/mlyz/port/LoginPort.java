/*
 * Declares LoginPort with no fields or methods, so it carries no behaviour.
 */
package com.evdafen.mlyz.port;

public class LoginPort {

}
