package app.core;

/**
 * 辅助用于控制frame的类，会检查控制帧是否遵循rfc
 */
public abstract class BaseCommand extends BaseFrame {

	public BaseCommand( CommandType opcode ) {
		super( opcode );
	}

	/**
	 * Control frames must be final and unfragmented, with all three reserved bits clear; otherwise
	 * FrameFormatException.
	 */
	@Override
	public void validate() throws CodedException {
		if ( !isFin() )
			throw new FrameFormatException( "Control frame cant have fin==false set" );
		if ( isRsv1() )
			throw new FrameFormatException( "Control frame cant have rsv1==true set" );
		if ( isRsv2() )
			throw new FrameFormatException( "Control frame cant have rsv2==true set" );
		if ( isRsv3() )
			throw new FrameFormatException( "Control frame cant have rsv3==true set" );
	}

}
