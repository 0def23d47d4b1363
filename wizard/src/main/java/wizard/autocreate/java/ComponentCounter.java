/*
 * Counts the components in a rule tree by visiting it. Each visit method adds one for its own
 * component and then walks what that component owns: logic conditions, set components and outputs.
 * Parent components pass through their optional logic component, their set component and their
 * output. Set components also add output 2 when it is present. The count accumulates and is never
 * reset, so one counter should be used per rule.
 */
package wizard.autocreate.java;

import java.util.Enumeration;

import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.CustomComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.ParentPropertyComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Query;
import wizard.rule.RuleVisitor;
import wizard.rule.SetComponent;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

/**
 * Counts the components of a rule.
 */
public class ComponentCounter implements RuleVisitor {
	/**
	 * Running total. It is package-visible and only ever incremented.
	 */
	int componentCount = 0;

	/**
	 * @see wizard.rule.RuleVisitor#visit(OutputComponent)
	 */
	public Object visit(OutputComponent component) {
		++componentCount;
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(CodeComponent)
	 */
	public Object visit(CodeComponent component) {
		++componentCount;
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(BooleanComponent)
	 */
	public Object visit(BooleanComponent component) {
		++componentCount;
		visitParentComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(NumberComponent)
	 */
	public Object visit(NumberComponent component) {
		++componentCount;
		visitParentComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(StringComponent)
	 */
	public Object visit(StringComponent component) {
		++componentCount;
		visitParentComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(ChoiceComponent)
	 */
	public Object visit(ChoiceComponent component) {
		++componentCount;
		visitParentComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(CollectorComponent)
	 */
	public Object visit(CollectorComponent component) {
		++componentCount;
		visitSetComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(CustomComponent)
	 */
	public Object visit(CustomComponent component) {
		++componentCount;
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(SetOpComponent)
	 */
	public Object visit(SetOpComponent component) {
		++componentCount;
		visitSetComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(NodeComponent)
	 */
	public Object visit(NodeComponent component) {
		++componentCount;
		visitParentComponent(component);
		return null;
	}

	/**
	 * @see wizard.rule.RuleVisitor#visit(LogicComponent)
	 */
	public Object visit(LogicComponent component) {
		// Each condition's query value is visited through accept, so its runtime type chooses the
		// visit overload. The logic component's own set component and output are counted
		// afterwards.
		++componentCount;
		if (component.getConditions() != null) {
			for (Enumeration d = component.getConditions().elements(); d
					.hasMoreElements();) {
				Query query = (Query) d.nextElement();
				query.getValue().accept(this);
			}
		}
		visitParentPropertyComponent(component);
		return null;
	}

	/**
	 * Counts the parent part of a set component, then only output 2 of its outputs.
	 */
	protected Object visitSetComponent(SetComponent component) {
		visitParentComponent(component);
		// Only output 2, the trigger output, is counted, and only when it is set.
		if (component.getOutput(2) != null)
			visit(component.getOutput(2));
		return null;
	}

	protected Object visitParentComponent(ParentComponent component) {
		// A parent component has no logic component until a condition is added.
		if (component.getLogicComponent() != null)
			visit(component.getLogicComponent());
		visitParentPropertyComponent(component);
		return null;
	}

	protected Object visitParentPropertyComponent(
			ParentPropertyComponent parentProperty) {
		visitPropertyComponent(parentProperty);
		if (parentProperty.getOutput() != null)
			visit(parentProperty.getOutput());
		return null;
	}

	/**
	 * Only SetOpComponent and CollectorComponent are followed; any other set component, or null,
	 * adds nothing.
	 */
	protected Object visitPropertyComponent(PropertyComponent propertyComponent) {
		SetComponent setComponent = propertyComponent.getSetComponent();
		if (setComponent instanceof SetOpComponent) {
			visit((SetOpComponent) setComponent);
		} else if (setComponent instanceof CollectorComponent) {
			visit((CollectorComponent) setComponent);
		}
		return null;
	}

	public int getCount() {
		return componentCount;
	}
}
