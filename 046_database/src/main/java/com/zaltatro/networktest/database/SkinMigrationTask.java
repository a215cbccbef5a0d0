package com.zaltatro.networktest.database;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.util.SkinPaths;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.FileCopyUtil;
import com.zaltatro.common.utils.FileHandle;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.networktest.NetworkTestConstants;

import java.io.IOException;

public class SkinMigrationTask extends AbstractMigrationTask {
	public SkinMigrationTask(MigrationTaskConfig config) {
		super(config);
	}

	@Override
	public String getTypeName() {
		return "database";
	}

	@Override
	protected boolean isPersistent() {
		return false;
	}

	@Override
	protected String[] getRequiredPaths() {
		return new String[0];
	}

	@Override
	protected boolean isRequired() {
		return true;
	}

	@Override
	protected boolean migrateSkinFiles() {
		// The whole base directory is cleared first, so every run starts from an empty collection
		// area and nothing from an earlier run survives.
		if (FileUtil.exists(NetworkTestConstants.baseDir)) {
			FileUtil.delete(NetworkTestConstants.baseDir);
		}

		String mOldSkinDir = KGCommonApplication.getContext().getFilesDir() + "/skin/";

		String sdv8Dir = NetworkTestConstants.baseDir + "sdv8/";
		String datafolderDir = NetworkTestConstants.baseDir + "datafolder/";

		FileUtil.delete(sdv8Dir);
		FileUtil.delete(datafolderDir);

		// With the default skin there is nothing to collect; the cleared directories stay empty.
		if (SkinUtil.isDefaultSkin()) {
			return false;
		}
		try {
			String oldPath;
			if (SkinUtil.usesFixedSkinDir()) {
				oldPath = SkinPaths.fixedSkinDir;
			} else {
				// Builds the skin's folder under the skin root from the file name of the current
				// skin path, with a trailing slash.
				oldPath = SkinPaths.skinRootDir + FileUtil.getFileName(SkinUtil.getCurrentSkinPath()) + "/";
			}

			// Copy the current skin folder and the app's internal skin folder into the collection directory
			if (FileUtil.exists(oldPath) && FileUtil.isDirectory(oldPath)) {
				FileCopyUtil.copyDirectory(new FileHandle(oldPath), new FileHandle(sdv8Dir));
			}

			if (FileUtil.exists(mOldSkinDir) && FileUtil.isDirectory(mOldSkinDir)) {
				FileCopyUtil.copyDirectory(new FileHandle(mOldSkinDir), new FileHandle(datafolderDir));
			}

		} catch (IOException e) {
			LogUtil.logException(e);
		}
		// Returns false on every path, including after a successful copy.
		return false;
	}
}
