/*
 * Performs FTP-style file operations over SFTP using JSch. connect opens an SSH session to the
 * host, answers its authentication prompts from the stored password, and opens an sftp channel
 * that every file command then uses. Each command first checks that this channel exists, writes an
 * FTP-style command line to the echo, runs the matching ChannelSftp call and wraps any
 * SftpException in SFTPAdapterException. connect must be called before any command, and disconnect
 * ends the session.
 */
package com.ellelia.net;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class SFTPAdapter extends AbstractFTPConnection {
    public static final int SFTP_PORT = 22;
    /**
     * Channel type passed to openChannel; NL_KNOWN_HOSTS is the file JSch reads known host keys
     * from.
     */
    private static final String NL_SFTP = "sftp";
    private static final String NL_NO = " no";
    private static final String NL_KNOWN_HOSTS = "~/.ssh/known_hosts";
    /**
     * Thrown by every command called before connect has set up the channel; the text comes from
     * NetConstants.
     */
    private static final String NL_NO_CONNECTION = NetConstants.get("no.sftp.connection");
    /**
     * Labels echoed before each command, named after FTP commands so the transcript reads like an
     * FTP session even though SFTP calls do the work.
     */
    private static final String NL_PWD = "PWD";
    private static final String NL_MKDIR = "MKDIR ";
    private static final String NL_RMD = "RMD ";
    private static final String NL_CWD = "CWD ";
    private static final String NL_NLST = "NLST ";
    private static final String NL_GET = "GET ";
    private static final String NL_DELE = "DELE ";
    private static final String NL_PUT = "PUT ";

    /**
     * _session and _sftpChannel stay null until connect succeeds, and the command methods test
     * _sftpChannel to detect that.
     */
    private JSch _jsch = new JSch();
    private Session _session;
    private ChannelSftp _sftpChannel;

    public SFTPAdapter(String host, int port, String username, String password) {
        super(host, port, username, password, null);
        // The superclass is given a null echo, so a silent one is installed here, letting the
        // command methods call _echo.output without a null check.
        if (_echo == null) {
            _echo = new FTPEcho() {
                public void output(String s) {}
                public void connect(String location) {}
                public void disconnect() {}
            };
        }
    }

    /**
     * Answers JSch's interactive callbacks without a user: the password comes from _password, no
     * passphrase is offered, and each prompt is written to the echo.
     */
    private UserInfo createUserInfo() {
        return new UserInfo() {

            public String getPassphrase() {
                return null;
            }

            public String getPassword() {
                return _password;
            }

            public boolean promptPassphrase(String prompt) {
                _echo.output(prompt + NL_ENDL);
                return false;
            }

            // One asterisk is echoed per password character, e.g. a 6-character password shows
            // "******", so the transcript shows the length but not the text.
            public boolean promptPassword(String prompt) {
                _echo.output(prompt);
                if (_password != null) {
                    for (int i = 0; i < _password.length(); i++) {
                        _echo.output("*");
                    }
                    _echo.output(NL_ENDL);
                    return true;
                }
                return true;
            }

            // Every yes/no question, such as whether to accept a host key not found in
            // known_hosts, is answered no and echoed with " no" appended.
            public boolean promptYesNo(String prompt) {
                _echo.output(prompt + NL_NO + NL_ENDL);
                return false;
            }

            public void showMessage(String message) {
                _echo.output(message + NL_ENDL);
            }
        };
    }

    @Override
    public String pwd() throws SFTPAdapterException {
        String ret = null;
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_PWD + NL_ENDL);
                ret = _sftpChannel.pwd();
                _echo.output(ret + NL_ENDL);
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        } else {
            throw new SFTPAdapterException(NL_NO_CONNECTION);
        }
        return ret;
    }

    @Override
    public boolean mkdir(String dirName) throws SFTPAdapterException {
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_MKDIR + dirName + NL_ENDL);
                _sftpChannel.mkdir(dirName);
                return true;
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        }
        throw new SFTPAdapterException(NL_NO_CONNECTION);
    }

    @Override
    public boolean rmdir(String dirName) throws SFTPAdapterException {
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_RMD + dirName + NL_ENDL);
                _sftpChannel.rmdir(dirName);
                return true;
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        }
        throw new SFTPAdapterException(NL_NO_CONNECTION);
    }

    @Override
    public boolean chdir(String directory) throws SFTPAdapterException {
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_CWD + directory + NL_ENDL);
                _sftpChannel.cd(directory);
                return true;
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        }
        throw new SFTPAdapterException(NL_NO_CONNECTION);
    }

    @Override
    public Vector<?> list(String option) throws SFTPAdapterException {
        Vector<?> ret = null;
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_NLST + option + NL_ENDL);
                // A null or empty option lists the current directory; e.g. list("") runs ls("."),
                // though the echo above still shows the raw option, and a null option is echoed as
                // "null".
                ret = _sftpChannel.ls((option != null && option.length() > 0) ? option : ".");
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        } else {
            throw new SFTPAdapterException(NL_NO_CONNECTION);
        }
        return ret;
    }

    @Override
    public boolean get(String srcName, String destName) throws Exception {
        if (_sftpChannel != null) {
            InputStream dataIn = null;
            FileOutputStream dataOut = null;
            try {
                _echo.output(NL_GET + srcName + NL_ENDL);
                // The local file is opened, and truncated if present, before the remote file is
                // requested, so a failed remote get can leave an empty file at destName.
                dataOut = new FileOutputStream(destName);
                dataIn = _sftpChannel.get(srcName);
                int c;
                // Copies one byte at a time; an IOException from reading or writing is not wrapped
                // and propagates as it is, while the finally block closes both streams.
                while ((c = dataIn.read()) != -1) {
                    dataOut.write((byte) c);
                }
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            } finally {
                if (dataIn != null) {
                    dataIn.close();
                }
                if (dataOut != null) {
                    dataOut.close();
                }
            }
        } else {
            throw new SFTPAdapterException(NL_NO_CONNECTION);
        }
        return true;
    }

    @Override
    public boolean rm(String fileName) throws SFTPAdapterException {
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_DELE + fileName + NL_ENDL);
                _sftpChannel.rm(fileName);
                return true;
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        }
        throw new SFTPAdapterException(NL_NO_CONNECTION);
    }

    @Override
    public boolean put(InputStream is, String fileName) throws SFTPAdapterException {
        if (_sftpChannel != null) {
            try {
                _echo.output(NL_PUT + fileName + NL_ENDL);
                _sftpChannel.put(is, fileName);
                return true;
            } catch (SftpException e) {
                throw new SFTPAdapterException(e);
            }
        }
        throw new SFTPAdapterException(NL_NO_CONNECTION);
    }

    @Override
    public void connect() throws Exception {
        if (_echo != null) {
            _echo.connect(_host);
        }
        // A port of 0 or less is replaced by the SSH default; e.g. port 0 becomes 22.
        if (getPort() < 1) {
            setPort(SFTP_PORT);
        }
        try {
            // Known host keys are loaded before the session is created so JSch can check the
            // server's key during _session.connect(); soTimeout comes from the superclass.
            _jsch.setKnownHosts(NL_KNOWN_HOSTS);
            _session = _jsch.getSession(_username, getHost());
            _session.setUserInfo(createUserInfo());
            _session.setPort(getPort());
            _session.setTimeout(soTimeout);
            _session.connect();

            // If the sftp channel cannot be opened, the already connected session is closed before
            // the exception is rethrown, and the outer catch then wraps it in
            // SFTPAdapterException.
            try {
                Channel channel = _session.openChannel(NL_SFTP);
                channel.connect();
                // Set only after channel.connect() succeeds.
                _sftpChannel = (ChannelSftp) channel;
            } catch (JSchException e) {
                _session.disconnect();
                throw e;
            }
        } catch (JSchException e) {
            throw new SFTPAdapterException(e);
        }
    }

    @Override
    public void disconnect() throws Exception {
        if (_echo != null) {
            _echo.disconnect();
        }
        // Requires a prior call to connect, since _session is only assigned there.
        _session.disconnect();
    }


}
