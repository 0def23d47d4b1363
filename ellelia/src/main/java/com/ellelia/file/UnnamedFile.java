package com.ellelia.file;

class UnnamedFile 
{
	private static final String strUntitled = 
		FileConstants.get("untitled");
  
	private int number;
  
	// constructor
	UnnamedFile(int fileNumber)
	{
		number = fileNumber;
	}
    
	// Returns the number for this unsaved file.
	public int getNumber()
	{
		return number;
	}
    
	// Returns the file title for this unsaved file.
	public String getTitle()
	{
		StringBuffer title = new StringBuffer(strUntitled);
		// Number 1 gives the bare untitled text. Number 3 gives that text followed by " <3>".
		if (number > 1) //first untitled have no number
		{
			title.append(" <");
			title.append(number);
			title.append(">");
		}
			
		return title.toString();
	}
    
	// Determines whether this unsaved file is equal to the
	// specified object.
	public boolean equals(Object other)
	{
		if (other instanceof UnnamedFile)
		{
			if (((UnnamedFile)other).getNumber() == number)
				return true;
			return false;
		}
		return false;
	}
}
