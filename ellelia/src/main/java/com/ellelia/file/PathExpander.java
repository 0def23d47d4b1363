package com.ellelia.file;

import com.ellelia.util.FillwildException;
import com.ellelia.util.GenericExpander;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * This class is used to help expand fill pattern directives
 * for file paths.
 */

public class PathExpander extends GenericExpander {
	
	/**
	 * Used for %n when no test name was given.
	 */
	private static final String NL_STR_NO_NAME = "Error_not_chained_to_test"; //$NON-NLS-1$
	
	private String path;
	
	protected String testName;
	
	/**
	 * Constructor to get the path from.
	 * @param inputPath the path to use
	 */
	public PathExpander(String inputPath) {
		path = inputPath;
	}

	/**
	 * Constructor to get the path from and if needed a test name
	 * .
	 * @param inputPath the path to use
	 * @param testName the name of the test for test chain definitions
	 */
	public PathExpander(String inputPath, String testName) {
		path = inputPath;
		this.testName = testName;
	}

	/** 
	 * Expand the fill argument -
	 * In this case, the file name or path is returned
	 * @param letter is the character indicating the 
	 * requested letter.
	 * @exception com.ellelia.util.FillwildException thrown when data is not available
	 */
	@Override
	public String expand(char letter) throws FillwildException {
		// A null index leaves %i unexpanded; see the 'i' case.
		return expand(letter, null);
	}

	/** 
	 * Expand the fill argument -
	 * In this case, the file name or path is returned
	 * @param letter is the character indicating the requested letter.
	 * @param index an index to use for %i expansion
	 * @exception com.ellelia.util.FillwildException thrown when data is not available
	 */
	@Override
	public String expand(char letter, String index) 
			throws FillwildException {
		String ret = null;
		
		switch (letter) {
			case 'f': 
			case 'F': {
				ret = path;
				break;
			}
			case 'n': 
			case 'N': { // the test name
				// The fallback is stored in the field, so later expansions on this instance also
				// return it.
				if (testName == null) {
					testName = NL_STR_NO_NAME;
				}
				
				ret = testName;
				break;
			}
			case 'b':
			case 'B': { // base file name
				// The last dot anywhere in the path counts. Example: "dir.v2/file" gives base
				// "dir", and 'e' gives "v2/file". A null path throws NullPointerException for 'b'
				// and 'e'.
				int i = path.lastIndexOf('.');
				if (i>=0) {
					ret = path.substring(0,i);
				} else {
					ret = path;
				}
				break;
			}
			case 'e':
			case 'E': { // extension
				int i = path.lastIndexOf('.');
				if (i>=0) {
					ret = path.substring(i+1);
				} else {
					ret = "";
				}
				break;
			}
			case 'i':
			case 'I': { // index
				if (index != null){
					ret = index;
				}
				else {
					// With no index the directive is kept as written, "%i" or "%I", in the same
					// case.
					ret = "%"+letter;
				}

				break;
			}
			default : {
				// Every letter not handled here is resolved by GenericExpander.
				ret = super.expand(letter,index);
			}
		}

		return ret;
	}

	public String getExpandedPath(String pattern, String targetDirectory) throws FillwildException {
		return getExpandedPath(pattern, targetDirectory, null);
	}
	
	/**
	 * Takes a fill wild pattern and returns an expanded fill 
	 * wild path.  It is needed in situations where an
	 * appropriate file name is needed.  If the pattern requires
	 * a unique value, names are generated until a new file can
	 * be created in the target directory.
	 * @param pattern the fill wild pattern to use.
	 * @param targetDirectory is the directory in which to 
	 * look for file names when trying to resolve 
	 * unique values.
	 * @param index an index to use for %i expansion
	 * @return an expanded file path.
	 */

	public String getExpandedPath(String pattern, String targetDirectory, String index)
			throws FillwildException {
		pattern = preprocess(pattern);

		String fileName = null;
		
		if (requiresUnique(pattern)) {
			boolean success = false;

			// The loop ends when createNewFile creates a new file; an IOException ends it with an
			// unchecked exception. The created empty file reserves the name, so the caller gets a file
			// that already exists.
			while (success == false) {
				fileName = StringUtil.fillwild(pattern,this,index);
				fileName = FileUtil.deriveFileName(fileName);
				File candidate = new File(targetDirectory, fileName);
				try {
					if (candidate.createNewFile()) {
						success = true;
					}
				} catch (IOException e) {
					throw new IllegalStateException("Cannot create " + candidate.getPath(), e);
				}
			}
			// The name is relative to targetDirectory, not a full path.
			return fileName;
		}
		else {
			fileName = StringUtil.fillwild(pattern,this,index);
		}
		return fileName;
	}
}
