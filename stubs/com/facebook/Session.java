// Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt): only a field type here.
package com.facebook;

public class Session
{
}
