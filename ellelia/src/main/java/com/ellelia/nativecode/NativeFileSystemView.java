/*
 * Swing file-system view that lists directories through a native method and hands the root and
 * hidden-file checks to the platform's default view.
 */
package com.ellelia.nativecode;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class NativeFileSystemView extends FileSystemView {

	private static final String NL_NEW_FILE_NAME = "c"; //$NON-NLS-1$

	private native String[] _getFiles(String dir, boolean addFiles);

	@Override
	public File createNewFolder(File containingDir) {
		// Builds a relative File from the constant name only; containingDir is not used and
		// nothing is created on disk.
		return new File(NL_NEW_FILE_NAME);
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		// useFileHiding is passed as the native addFiles flag, and each returned name is resolved
		// against dir, so two names give two child Files of dir.
		String[] list = _getFiles(dir.toString(), useFileHiding);
		int size = list.length;
		File[] fileList = new File[size];
		for (int i=0; i<size; i++) {
			fileList[i] = new File(dir, list[i]);
		}
		return fileList;
	}

	@Override
	public File[] getRoots() {
		// The default platform view answers here, so these calls do not route back through this
		// class's native listing.
		return FileSystemView.getFileSystemView().getRoots();
	}
	@Override
	public boolean isHiddenFile(File f) {
		return FileSystemView.getFileSystemView().isHiddenFile(f);
	}
	@Override
	public boolean isRoot(File f) {
		return FileSystemView.getFileSystemView().isRoot(f);
	}
}
