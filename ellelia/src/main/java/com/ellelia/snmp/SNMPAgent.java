package com.ellelia.snmp;

import com.ellelia.monitor.Monitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Monitors a host through SNMP v2c: each collection is one GET of its OIDs.
 */
public class SNMPAgent extends Monitor
{
	protected String host = "";
	protected int port = 161;
	protected String community = "public";
	protected Vector<String> oids = new Vector<String>();

	public SNMPAgent()
	{
	}

	public SNMPAgent(String name, String host, int port, String community, Vector<String> oids)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.community = community;
		this.oids = oids;
	}

	protected Map<String, Number> read() throws Exception
	{
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			snmp.listen();
			Address address = GenericAddress.parse("udp:" + host + "/" + port);
			CommunityTarget<Address> target = new CommunityTarget<Address>(address, new OctetString(community));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(1500);
			target.setRetries(1);
			PDU pdu = new PDU();
			pdu.setType(PDU.GET);
			for (String oid : oids) {
				pdu.add(new VariableBinding(new OID(oid)));
			}
			ResponseEvent<Address> event = snmp.send(pdu, target);
			PDU response = event.getResponse();
			if (response == null) {
				throw new IOException("no SNMP answer from " + host + ":" + port);
			}
			if (response.getErrorStatus() != PDU.noError) {
				throw new IOException(response.getErrorStatusText());
			}
			Map<String, Number> values = new LinkedHashMap<String, Number>();
			for (VariableBinding vb : response.getVariableBindings()) {
				Variable v = vb.getVariable();
				try {
					values.put(vb.getOid().toString(), Long.valueOf(v.toLong()));
				} catch (UnsupportedOperationException e) {
					// not a number: left out
				}
			}
			return values;
		} finally {
			snmp.close();
		}
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeUTF(host, "host");
		out.writeInt(port, "port");
		out.writeUTF(community, "community");
		out.writeUTF(oids, "oids");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		host = in.readUTF("host");
		port = in.readInt("port");
		community = in.readUTF("community");
		oids = new Vector<String>();
		in.readUTF("oids", oids);
	}
}
