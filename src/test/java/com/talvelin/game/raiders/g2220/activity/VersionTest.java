/*
 * Opens Version with a download URL and an update message, then checks both outcomes. A good
 * download lands in the external cache's apk folder and starts the package installer; a failed one
 * shows an error toast and starts nothing.
 */
package com.talvelin.game.raiders.g2220.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.raiders.StandInTest;

public class VersionTest extends StandInTest {

	private Version open(String path) {
		// The path decides whether the download succeeds, and vermsg is the text shown on screen.
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + server.port() + path).putExtra("vermsg", server.data.updateMessage);
		return Robolectric.buildActivity(Version.class, intent).setup().get();
	}

	@Test
	public void upgradeDownloadsThePackageAndOpensTheInstaller() throws Exception {
		Version version = open(server.data.downloadUrl);
		assertEquals(server.data.updateMessage, ((TextView) version.findViewById(R.id.version_msg)).getText().toString());
		// The download finishes asynchronously, so the test polls for the installer intent instead
		// of checking once.
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(version.getExternalCacheDir(), "apk"), apk.getParentFile());
		assertEquals(4096, apk.length());
		assertEquals(100, ((ProgressBar) version.findViewById(R.id.version_progress)).getProgress());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		// A path with no package behind it: the activity must toast the failure and start no
		// installer.
		Version version = open("/missing.apk");
		waitFor(() -> "下载失败,请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(version).getNextStartedActivity());
	}
}
