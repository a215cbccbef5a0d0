/*
 * Clears the base directory, then, unless the default skin is active, copies the current skin's
 * folder into "sdv8/" and the app's internal "skin/" folder into "datafolder/" under it. It runs
 * as a required, non-repeatable check with no dependencies, and execute returns false on every
 * path.
 */
package com.zaltatro.networktest.database;

import com.zaltatro.networktest.check.BaseCheck;
import com.zaltatro.networktest.check.CheckParams;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.config.SkinPaths;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.networktest.NetworkTestConfig;

import java.io.IOException;

public class SkinMigrationTask extends BaseCheck {
	public SkinMigrationTask(CheckParams config) {
		super(config);
	}

	@Override
	public String getTaskName() {
		return "database";
	}

	@Override
	protected boolean isRepeatable() {
		return false;
	}

	@Override
	protected String[] getDependencies() {
		return new String[0];
	}

	@Override
	protected boolean isRequired() {
		return true;
	}

	@Override
	protected boolean execute() {
		if (FileUtils.exists(NetworkTestConfig.baseDir)) {
			FileUtils.delete(NetworkTestConfig.baseDir);
		}

		// The internal skin folder sits under the app's private files directory.
		String mOldSkinDir = KGCommonApplication.getContext().getFilesDir() + "/skin/";

		String sdv8Dir = NetworkTestConfig.baseDir + "sdv8/";
		String datafolderDir = NetworkTestConfig.baseDir + "datafolder/";

		// Clears both destination folders so that each copy below starts from an empty folder.
		FileUtils.delete(sdv8Dir);
		FileUtils.delete(datafolderDir);

		// With the default skin active, nothing is copied.
		if (SkinUtil.isDefaultSkin()) {
			return false;
		}
		try {
			String oldPath;
			// Some skins share one fixed local folder; others each get a folder named after their
			// skin file.
			if (SkinUtil.usesFixedSkinDir()) {
				oldPath = SkinPaths.LOCAL_SKIN_DIR;
			} else {
				// Builds the skin's folder under the skin root from the file name of the current
				// skin path without its extension, with a trailing slash.
				oldPath = SkinPaths.SKIN_ROOT_DIR + FileUtils.getFileNameWithoutExtension(SkinUtil.getCurrentSkinPath()) + "/";
			}

			// Copy the current skin folder and the app's internal skin folder into the collection directory
			if (FileUtils.exists(oldPath) && FileUtils.isDirectory(oldPath)) {
				FileUtils.copyDirectory(new MediaFile(oldPath), new MediaFile(sdv8Dir));
			}

			if (FileUtils.exists(mOldSkinDir) && FileUtils.isDirectory(mOldSkinDir)) {
				FileUtils.copyDirectory(new MediaFile(mOldSkinDir), new MediaFile(datafolderDir));
			}

		} catch (IOException e) {
			// A failed copy is only logged, and the result stays false.
			LogUtil.logException(e);
		}
		return false;
	}
}
