/*
 * Sorts an Object array in place by quicksort, with the ordering supplied by a replaceable Sorter.
 */
package com.ellelia.util;

/**
 * @class ArraySorter
 *  A customizable quicksort for Object arrays.
 */
public class ArraySorter
{
	private Sorter sorter;

	public ArraySorter(Sorter s)
	{
		sorter = s;
	}


	public Sorter getSorter()
	{
		return sorter;
	}


	public void setSorter(Sorter s)
	{
		sorter = s;
	}


	/**
	 * Holds the array only while sort runs: sort sets it before calling qsort and clears it
	 * afterwards.
	 */
	Object data[];


	protected void qsort(int lo0, int hi0)
	{
		int lo = lo0;
		int hi = hi0;
		if (hi0 > lo0)
		{
			Object mid = data[(lo0 + hi0) / 2];
			while (lo <= hi)
			{
				while ((lo < hi0) && (sorter.compare(data[lo], mid) < 0))
					++lo;
				while ((hi > lo0) && (sorter.compare(data[hi], mid) > 0))
					--hi;
				if (lo <= hi)
				{
					Object o = data[lo];
					data[lo] = data[hi];
					data[hi] = o;
					++lo;
					--hi;
				}
			}
			if (lo0 < hi)
				qsort(lo0, hi);
			if (lo < hi0)
				qsort(lo, hi0);
		}
	}

	/**
	 * Only the first len elements are sorted. A len of 0 or 1 leaves the array untouched.
	 */
	public void sort(Object[] someData, int len)
	{
		data = someData;
		qsort(0, len - 1);
		data = null;
	}

	public void sort(Object[] someData)
	{
		sort(someData, someData.length);
	}
}
