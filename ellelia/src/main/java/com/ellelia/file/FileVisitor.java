package com.ellelia.file;

import java.io.File;
import java.io.IOException;

/**
 * Walks a file tree: each directory is offered to visitDirectory, then its children are
 * visited; every other file goes to visitNonDirectory.
 */
public abstract class FileVisitor {
  public void visit(File f) throws IOException {
    if (f.isDirectory()) {
      visitDirectory(f);
      File[] children = f.listFiles();
      if (children == null)
        return;
      for (int i = 0; i < children.length; i++)
        visit(children[i]);
    } else {
      visitNonDirectory(f);
    }
  }

  public abstract void visitNonDirectory(File f) throws IOException;

  protected void visitDirectory(File dir) throws IOException {
  }
}
