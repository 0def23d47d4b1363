/*
 * Plain holder of two package-visible int fields, no methods.
 */
package com.ellelia.file;

class Partition {
	int xmid, ymid;
}
