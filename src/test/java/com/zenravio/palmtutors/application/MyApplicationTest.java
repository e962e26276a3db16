package com.zenravio.palmtutors.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void manifestApplicationStartsTheImageLoader() {
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstence());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
