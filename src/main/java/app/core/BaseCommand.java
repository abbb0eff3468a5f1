/*
 * Abstract base for WebSocket control frames: subclasses fix the opcode through the constructor
 * and inherit a validation override that throws InvalidFrameException, a subtype of the declared
 * InvalidDataException, on the first rule a frame breaks.
 */
package app.core;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.exceptions.InvalidFrameException;
import org.java_websocket.framing.FramedataImpl1;

/**
 * 辅助用于控制frame的类，会检查控制帧是否遵循rfc
 */
public abstract class BaseCommand extends FramedataImpl1 {

	public BaseCommand( Opcode opcode ) {
		super( opcode );
	}

	/**
	 * Control frames must be final and unfragmented, with all three reserved bits clear; otherwise
	 * InvalidFrameException.
	 */
	@Override
	public void isValid() throws InvalidDataException {
		// Checks run in this order, so a frame with fin false and rsv1 set reports only the fin
		// message.
		if ( !isFin() )
			throw new InvalidFrameException( "Control frame cant have fin==false set" );
		if ( isRSV1() )
			throw new InvalidFrameException( "Control frame cant have rsv1==true set" );
		if ( isRSV2() )
			throw new InvalidFrameException( "Control frame cant have rsv2==true set" );
		if ( isRSV3() )
			throw new InvalidFrameException( "Control frame cant have rsv3==true set" );
	}

}
