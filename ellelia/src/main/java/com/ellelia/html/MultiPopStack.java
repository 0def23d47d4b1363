/*
 * Stack whose popFrom pops until size is no more than n.
 */
package com.ellelia.html;

import java.util.Stack;

class MultiPopStack extends Stack {
    void popFrom (int n) {
	while (size() > n) pop ();
    }
}
