/*
 * Records a tool or provider output at a depth, for ranking; error outputs win ties.
 */
package com.ellelia.tool;

/** OutputResult is a record of a recorded successful Tool output
 * for success determination.
 */
class OutputResult {
    Tool tool;
    OutputProvider op;
    int depth;
    boolean isErrorOutput;

    OutputResult(Tool tool, int depth, boolean isErrorOutput) {
        this.tool = tool;
        this.depth = depth;
        this.isErrorOutput = isErrorOutput;
    }
    OutputResult(OutputProvider op, int depth) {
        this.op = op;
        this.depth = depth;
        this.isErrorOutput = false;
    }

    /**
     * True when r is null, when this is shallower, or at equal depth when this is an error output;
     * depth 2 trumps 3, but 3 never trumps 2.
     */
    boolean trumps(OutputResult r) {
        if (r != null && depth <= r.depth) {
            if (depth == r.depth && this.isErrorOutput) {
                return true;
            }
            return false;
        }
        return true;
    }
}
