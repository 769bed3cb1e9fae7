package org.renbenex.mydiet;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private AppDriver mDriver;

	@Before
	public void setUp() throws Exception {
		mDriver = new AppDriver();
	}

	@After
	public void tearDown() {
		mDriver.close();
	}

	@Test
	public void start() throws Exception {
		mDriver.launch();
		System.out.println(mDriver.describe());
		mDriver.savePng(new File("target/app-start.png"));
	}
}
