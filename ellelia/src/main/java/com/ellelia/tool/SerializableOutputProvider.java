/*
 * Output provider that stores an OutputProviderImpl and forwards every OutputProvider call to it.
 * Serialization writes its own version byte, then the superclass data, then the impl, and
 * readExternal reads them back in that same order.
 */
package com.ellelia.tool;

import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A SerializableOutputObject which provides an associated OutputProviderImpl
 * and delegates much of the OutputProvider implementation to the
 * OutputProviderImpl.
 */
public class SerializableOutputProvider extends
		AbstractSerializableOutputObject implements OutputProvider {

	private static final int VERSION = 1;

	/**
	 * Null after the no-argument constructor until readExternal or setOutputProvider fills it; the
	 * delegating calls depend on it being set.
	 */
	private OutputProviderImpl _outputProvider;

	public SerializableOutputProvider() {
		//needed for deserialization
	}

	public SerializableOutputProvider(ToolReference toolReference, OutputProviderImpl impl) {
		super(toolReference);
		_outputProvider = impl;
	}

	protected void readExternal(SerializationInput in) throws IOException,
			ClassNotFoundException {
		byte version = in.readByteVersion();
		switch (version) {
		case 1:
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		// Superclass data must be read between the version byte and the impl, matching the order
		// in writeExternal.
		super.readExternal(in);

		switch (version) {
		case 1:
			// This object is passed as owner of the restored impl.
			_outputProvider = OutputProviderImpl.readFrom(in, this);

			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		_outputProvider.writeOn(out);
	}

	public void addOutput(RelocatableBranch output) {
		_outputProvider.addOutput(output);
	}

	public RelocatableBranch createOutput(Object outputType) {
		return _outputProvider.createOutput(outputType);
	}

	public Iterator<?> getOutputs() {
		return _outputProvider.getOutputs();
	}

	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs) {
		return _outputProvider.getPossibleOutputs(currentOutputs);
	}

	public boolean isValidOutput(Object outputType) {
		return _outputProvider.isValidOutput(outputType);
	}

	public void removeOutput(RelocatableBranch output) {
		_outputProvider.removeOutput(output);
	}

	public void removeOutputs() {
		_outputProvider.removeOutputs();
	}

	/**
	 * Lets subclasses supply the impl after construction, as SerializableNamedOutputProvider does
	 * when reading its version 1 streams.
	 */
	protected void setOutputProvider(OutputProviderImpl impl) {
		_outputProvider = impl;
	}

	/**
	 * Final, so every subclass reports exactly two providers: this one, then the one the
	 * superclass looks up under the name ToolUtil gives for this object.
	 */
	public final Iterator<OutputProvider> getOutputProviders() {
		Vector<OutputProvider> v = new Vector<OutputProvider>();
		v.add(this);
		v.add(getReferenceOutputProvider(ToolUtil.getOutputProviderName(this)));
		return v.iterator();
	}

}
