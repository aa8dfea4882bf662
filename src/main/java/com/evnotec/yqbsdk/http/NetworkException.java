package com.evnotec.yqbsdk.http;

/**
 * Given to onFailure when no network is connected, so no request was sent.
 */
public class NetworkException extends Exception
{
	public NetworkException()
	{
		super("network is unavailable");
	}
}
