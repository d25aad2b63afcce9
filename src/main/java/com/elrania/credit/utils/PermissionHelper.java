package com.elrania.credit.utils;

/**
 * Runtime permission helper. WelcomeActivity only declares a field of this type and asks for
 * nothing through it.
 */
public class PermissionHelper {
}
