// Stand-in for the Facebook SDK's SessionTracker (a sign-in service, not rebuilt): only a field type here.
package com.facebook.internal;

public class SessionTracker
{
}
