/*
 * Checked exception that wraps a JSch or SFTP failure as its cause, or carries a plain message
 * such as a no-connection notice.
 */
package com.ellelia.net;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

public class SFTPAdapterException extends Exception {
    public SFTPAdapterException(SftpException e) {
        super(e);
    }

    public SFTPAdapterException(JSchException e) {
        super(e);
    }

    public SFTPAdapterException(String message) {
        super(message);
    }

}
