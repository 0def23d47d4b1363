package com.ellelia.util;

/**
 * Callback to provide hierachy information.
 */
public interface DependencyVisitor {

    /**
     * <strong>No class should ever call this directly</strong>
     *
     * Implementaiton should only be done as follows:
     *
     * Class A uses class B so:
     *
     * public static void visitExternalDependencies(DependencyVisitor p_visitor) {
     *     B.visitExternalDependencies(p_visitor);
     * }
     *
     * However if B was a platform class and not an internal class, that
     * would fail.  To correct that:
     *
     * public static void visitExternalDependencies(DependencyVisitor p_visitor) {
     *     p_visitor.accept(B.class);
     * }
     */

    public void accept(Class p_class);

}
