package com.BelreMex;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. It hands every activity result to PlayRivalsPlugin so a login can finish.
 */
public class PlayRivalsPluginActivity extends UnityPlayerActivity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PlayRivalsPlugin.instance().onActivityResult(requestCode, resultCode, data);
	}
}
