package com.ellelia.file;

import java.io.File;
import java.io.IOException;

/**
 * Class for visiting loadable classes; visit(Class) is called on each loaded class.
 * Subclasses implement the visit(Class) method.
 * 
 */
public abstract class ClassVisitor extends FileVisitor
{
	private static final String NL_TARGET_CLASSES="target/classes";
	private static final String NL_CLASS = ".class";

	/*
     * The folder which contains the class files.
     */
    private final File classRoot=getBldOutputFolder();

    /**
     * Uses the build root's target/classes folder when it exists, otherwise the build root itself.
     */
    private static File getBldOutputFolder(){
        File bldroot=FileUtil.findBLDROOT();
        File bldrootTargetClasses=new File(bldroot,NL_TARGET_CLASSES);
        if(bldrootTargetClasses.exists() && bldrootTargetClasses.isDirectory()){
            return bldrootTargetClasses;
        }else{
            return bldroot;
        }
    }

	/*
	 * visitNonDirectory is an override from FileVisitor.
	 */
	@Override
	public void visitNonDirectory(File file) throws IOException{
		if(file != null && file.getName() != null && file.getName().endsWith(NL_CLASS)){
			// The path relative to the class root, with separators turned into dots, gives a
			// dotted name ending in ".class".
			String relPath=FileUtil.getRelativePath(classRoot,file);
			String className=relPath.replace(File.separatorChar,'.');
			int dotIndex=className.indexOf('.')+1;
			int classIndex=className.lastIndexOf(NL_CLASS);
			if(classIndex >= dotIndex){
				className=className.substring(dotIndex,classIndex);
			}
			visitClassName(className);
		}
	}

	/**
	 * The visitClassName method will drive the loading of the specific class.
	 */
	public void visitClassName(String className){
		// A class that fails to load, link or initialize is skipped without a log entry.
		try{
			visit(Class.forName(className));
		}catch(ClassNotFoundException | NoClassDefFoundError | ClassFormatError | ExceptionInInitializerError e){
		}
	}

	protected int classVisitCounter=0;

	/*
	 * Procedure you actually want to fill in.
	 */
	public abstract void visit(Class theClass);

	/**
	 * Walks the whole class root and loads every .class file found.
	 */
	public void visit() throws IOException{
		visit(classRoot);
	}

	/**
	 * Returns the number of classes visited.
	 */
	public int numClassesVisited(){
		return classVisitCounter;
	}

	/**
	 * Prints out the names of all classes found under the class root.
	 */
	public static void main(String[] args) throws IOException{
		// Lists every loadable class under the class root.
		ClassVisitor visitor=new ClassVisitor(){
				@Override
				public void visit(Class theClass){
					System.out.println(theClass.getName());
				}
		};
		visitor.visit();
	}
}
