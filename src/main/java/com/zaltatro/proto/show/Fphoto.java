/*
 * Defines eight protocol buffer message types whose fields hold photo ids, comment data and paging
 * values, each with a stream-parsing constructor, size and write routines, a mutable Builder and a
 * read-only OrBuilder interface. Bytes come in through each type's static PARSER, which runs the
 * private stream constructor; a Builder collects values and buildPartial copies them into a new
 * message that is not changed afterwards. Every message and builder records which optional fields
 * are set in an int called bitField0_, one bit per field. The static block at the end builds the
 * file descriptor and fills the descriptor and accessor-table fields that every getDescriptor and
 * internalGetFieldAccessorTable call reads.
 */
package com.zaltatro.proto.show;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the message classes, their OrBuilder interfaces and the shared descriptor
 * fields; it has no instance state of its own.
 */
public final class Fphoto {

	/**
	 * Private so the holder cannot be instantiated; every member is used through the class name.
	 */
	private Fphoto() {
	}

	/**
	 * The body is empty, so the registry passed in is left unchanged; callers can still invoke it
	 * the same way they would for any descriptor holder.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Message with a single optional sint64 field, number 1, exposed as photoId. Instances come
	 * from PARSER, from a Builder or from the shared default instance, and no method changes their
	 * field values after construction.
	 */
	public static final class SAddPhoto extends GeneratedMessage
			implements SAddPhotoOrBuilder {

		/**
		 * Used by buildPartial: it takes the builder's unknown fields here, and buildPartial then
		 * writes photoId_ and bitField0_ straight into the new object before returning it.
		 */
		private SAddPhoto(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Used only for the shared default instance; photoId_ stays at the Java default until the
		 * static block at the end of the class calls initFields.
		 */
		private SAddPhoto(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Shared empty instance; Builder.mergeFrom compares against it by identity to skip work
		 * when merging an empty message.
		 */
		private static final SAddPhoto defaultInstance = new SAddPhoto(true);

		public static SAddPhoto getDefaultInstance() {
			return defaultInstance;
		}

		public SAddPhoto getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Holds every tag the parsing switch did not recognise, together with its value, so
		 * writeTo can emit it again unchanged after a parse and re-serialize.
		 */
		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Parses one message from the stream, field by field, until the stream reports end of
		 * input or an end-group tag; it is reached only through PARSER.
		 */
		private SAddPhoto(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			// Sets defaults before reading so a field absent from the input reads back as 0 rather
			// than whatever the object held.
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					// A tag packs the field number and wire type as number shifted left by three,
					// OR the type; readTag returns 0 once the input is exhausted, which the case
					// below uses to stop.
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						// Stores an unrecognised field in the unknown set and returns true; it
						// returns false on an end-group tag, which also ends this message.
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 8 is field 1 with wire type 0, a varint. A field-1 value sent with
					// another wire type, such as tag 9, is not matched here and lands in the
					// unknown set instead. If field 1 appears twice, the later value overwrites
					// the earlier one.
					case 8: {
						this.bitField0_ |= 1;
						// readSInt64 undoes zigzag encoding: a wire value of 1 becomes -1, 2
						// becomes 1, 3 becomes -2.
						this.photoId_ = input.readSInt64();
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaches the partly filled message so Builder.mergeFrom can still merge the
				// fields read before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// Any other I/O failure is rewrapped so callers only have to catch
				// InvalidProtocolBufferException, again carrying the partial message.
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure, so the unknown fields gathered so far are always
				// stored on the object, including the partial one handed out with an exception.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		/**
		 * Returns the descriptor the assigner in Fphoto's static block stored at message-type
		 * index 7.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor;
		}

		/**
		 * Binds the reflection accessors to this class and its Builder on first use, using the
		 * field names listed for this type at the end of the file.
		 */
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.SAddPhoto.class,
							Fphoto.SAddPhoto.Builder.class);
		}

		/**
		 * Parser shared by every parseFrom helper below; parsePartialFrom only runs the stream
		 * constructor, and the AbstractParser entry points add the initialization check on top.
		 */
		public static Parser<SAddPhoto> PARSER = new AbstractParser<SAddPhoto>() {
			public Fphoto.SAddPhoto parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.SAddPhoto(input, extensionRegistry);
			}
		};

		public Parser<SAddPhoto> getParserForType() {
			return PARSER;
		}

		/**
		 * Bit 0x1 records whether photoId was present in the input or set by a builder.
		 */
		private int bitField0_;
		public static final int PHOTOID_FIELD_NUMBER = 1;
		private long photoId_;

		/**
		 * Separates an explicit photoId of 0 from an absent one, since both leave photoId_ at 0.
		 */
		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		private void initFields() {
			this.photoId_ = 0L;
		}

		/**
		 * Caches the result of isInitialized: -1 means not yet computed, 1 means initialized.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * No field is required, so the first call stores 1 and returns true; every later call
		 * reads the cached 1 and also returns true.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Calls getSerializedSize first so the size is cached before output begins, then writes
		 * field 1 only when its bit is set, followed by the unknown fields in their original form.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoId_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Adds one tag byte plus the zigzag varint length of photoId when present. For photoId 5
		 * the zigzag value is 10, one byte, so the size is 2; for -1 the zigzag value is 1, also
		 * size 2; for 64 the zigzag value is 128, which needs two varint bytes, giving 3.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt64Size(1, this.photoId_);
			}
			size += getUnknownFields().getSerializedSize();
			// Caching is sound because nothing changes field values after construction; -1 marks
			// the cache as empty.
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Routes Java serialization through the replacement object the superclass supplies instead
		 * of writing these fields directly.
		 */
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Parses a whole buffer; malformed bytes raise InvalidProtocolBufferException. Unknown
		 * fields in the input are kept on the result.
		 */
		public static SAddPhoto parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SAddPhoto parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SAddPhoto parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SAddPhoto parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SAddPhoto parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SAddPhoto parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes, so several messages can
		 * share one stream; it returns null if the stream ends before the first byte of the
		 * prefix.
		 */
		public static SAddPhoto parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static SAddPhoto parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static SAddPhoto parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SAddPhoto parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Starts a builder with photoId absent and value 0.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies only the fields the prototype has present, plus its unknown fields, into a new
		 * builder.
		 */
		public static Builder newBuilder(
				Fphoto.SAddPhoto prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * A new builder seeded from this message; changes to it never affect this message.
		 */
		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Creates a builder linked to a parent builder so edits here are reported upward through
		 * onChanged.
		 */
		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of SAddPhoto with its own presence bits; build and buildPartial turn
		 * its state into an immutable message.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.SAddPhoto.Builder>
				implements Fphoto.SAddPhotoOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.SAddPhoto.class,
								Fphoto.SAddPhoto.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * SAddPhoto has no message-typed fields, so there are no nested field builders to
			 * create whatever the flag says.
			 */
			private void maybeForceBuilderInitialization() {
				if (Fphoto.SAddPhoto.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets photoId to 0 and clears its presence bit; -2 is every bit except 0x1, so the
			 * AND clears only bit 0.
			 */
			public Builder clear() {
				super.clear();
				this.photoId_ = 0L;
				this.bitField0_ &= -2;
				return this;
			}

			/**
			 * Takes a snapshot through buildPartial and merges it into a fresh builder, so the
			 * copy and the original can change independently.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor;
			}

			public Fphoto.SAddPhoto getDefaultInstanceForType() {
				return Fphoto.SAddPhoto.getDefaultInstance();
			}

			/**
			 * Builds, then checks isInitialized; with no required fields the check passes, so this
			 * returns the same as buildPartial.
			 */
			public Fphoto.SAddPhoto build() {
				Fphoto.SAddPhoto result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies the value even when absent, and the presence bit only when set; the result's
			 * bitField0_ is assembled fresh so no stray builder bits carry over.
			 */
			public Fphoto.SAddPhoto buildPartial() {
				Fphoto.SAddPhoto result = new Fphoto.SAddPhoto(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoId_ = this.photoId_;
				result.bitField0_ = to_bitField0_;
				// Notifies the builder machinery that a message has been produced from this
				// builder.
				onBuilt();
				return result;
			}

			/**
			 * Takes the typed path for an SAddPhoto and the reflection-based merge of the
			 * superclass for any other message type.
			 */
			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.SAddPhoto)) {
					return mergeFrom((Fphoto.SAddPhoto) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Copies only fields present in other, so present values overwrite this builder's and
			 * absent ones leave it untouched.
			 */
			public Builder mergeFrom(Fphoto.SAddPhoto other) {
				// Merging the shared default instance would change nothing, so the identity check
				// returns early.
				if (other == Fphoto.SAddPhoto.getDefaultInstance())
					return this;
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				// Appends other's unknown fields to those already held by this builder.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses a complete message from the stream and merges it in, so fields already in
			 * this builder survive unless the input sets them.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.SAddPhoto parsedMessage = null;
				try {
					parsedMessage = Fphoto.SAddPhoto.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					// On a parse error the partially parsed message is recovered here and still
					// merged in the finally block before the exception propagates.
					parsedMessage = (Fphoto.SAddPhoto) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private long photoId_;

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			/**
			 * Marks photoId present even for 0, so that 0 will be written out by the built
			 * message.
			 */
			public Builder setPhotoId(long value) {
				this.bitField0_ |= 1;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears both the value and its bit, so the built message omits field 1 entirely.
			 */
			public Builder clearPhotoId() {
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}
		}

		static {
			// Runs after defaultInstance is created by its field initializer, giving the default
			// instance its default field values.
			Fphoto.SAddPhoto.defaultInstance.initFields();
		}
	}

	/**
	 * Read-only view implemented by both SAddPhoto and its Builder, so code can read photoId
	 * without knowing which one it holds.
	 */
	public static abstract interface SAddPhotoOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();
	}

	/**
	 * Message with two optional string fields, numbers 1 and 2, and one optional sint32 field,
	 * number 3. String fields are kept as either String or ByteString and converted lazily by the
	 * getters.
	 */
	public static final class CAddPhoto extends GeneratedMessage
			implements CAddPhotoOrBuilder {

		private CAddPhoto(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CAddPhoto(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final CAddPhoto defaultInstance = new CAddPhoto(true);

		public static CAddPhoto getDefaultInstance() {
			return defaultInstance;
		}

		public CAddPhoto getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Parses fields 1 to 3 in any order and repetition until end of input or an end-group tag;
		 * unmatched tags go to the unknown set.
		 */
		private CAddPhoto(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 10 is field 1 with wire type 2, length-delimited; readBytes keeps the
					// raw bytes and leaves decoding to getPhotoName.
					case 10:
						this.bitField0_ |= 1;
						this.photoName_ = input.readBytes();
						break;
					// Tag 18 is field 2 with wire type 2, stored as raw bytes like field 1.
					case 18:
						this.bitField0_ |= 2;
						this.url_ = input.readBytes();
						break;
					// Tag 24 is field 3 with wire type 0; readSInt32 decodes zigzag, so wire value
					// 200 becomes 100.
					case 24:
						this.bitField0_ |= 4;
						this.photoSize_ = input.readSInt32();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.CAddPhoto.class,
							Fphoto.CAddPhoto.Builder.class);
		}

		public static Parser<CAddPhoto> PARSER = new AbstractParser<CAddPhoto>() {
			public Fphoto.CAddPhoto parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.CAddPhoto(input, extensionRegistry);
			}
		};

		public Parser<CAddPhoto> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTONAME_FIELD_NUMBER = 1;
		/**
		 * Holds a String or a ByteString; the getters below switch it to whichever form was last
		 * asked for.
		 */
		private Object photoName_;

		public boolean hasPhotoName() {
			return (this.bitField0_ & 0x1) == 1;
		}

		/**
		 * Returns a String directly, or decodes the stored bytes as UTF-8. The decoded String is
		 * cached only when the bytes are valid UTF-8, so invalid bytes stay in place and writeTo
		 * emits them unchanged.
		 */
		public String getPhotoName() {
			Object ref = this.photoName_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.photoName_ = s;
			}
			return s;
		}

		/**
		 * Encodes a stored String as UTF-8 and caches the bytes in its place, so repeated
		 * serialization does not encode again; for "abc" the cached ByteString has three bytes.
		 */
		public ByteString getPhotoNameBytes() {
			Object ref = this.photoName_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.photoName_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int URL_FIELD_NUMBER = 2;
		private Object url_;

		/**
		 * Bit 0x2 is set only when field 2 was present in the input or set on a builder.
		 */
		public boolean hasUrl() {
			return (this.bitField0_ & 0x2) == 2;
		}

		/**
		 * Same lazy decode as getPhotoName: the String is cached only if the stored bytes are
		 * valid UTF-8.
		 */
		public String getUrl() {
			Object ref = this.url_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.url_ = s;
			}
			return s;
		}

		/**
		 * Encodes and caches the URL bytes, which writeTo and getSerializedSize both use.
		 */
		public ByteString getUrlBytes() {
			Object ref = this.url_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.url_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int PHOTOSIZE_FIELD_NUMBER = 3;
		private int photoSize_;

		/**
		 * Bit 0x4 distinguishes a present photoSize of 0 from an absent one.
		 */
		public boolean hasPhotoSize() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public int getPhotoSize() {
			return this.photoSize_;
		}

		/**
		 * Strings start as empty String objects, so the getters return "" rather than null on an
		 * empty message.
		 */
		private void initFields() {
			this.photoName_ = "";
			this.url_ = "";
			this.photoSize_ = 0;
		}

		/**
		 * -1 means not computed; since this type has no required fields the cached value becomes 1
		 * on first call.
		 */
		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes present fields in field-number order, strings through their byte form, then the
		 * unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeBytes(1, getPhotoNameBytes());
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getUrlBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeSInt32(3, this.photoSize_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Each string costs one tag byte, a length varint and its bytes; photoSize costs a tag
		 * byte plus its zigzag varint. A 7-byte name gives 9, a 30-byte URL gives 32, and
		 * photoSize 100, zigzag 200 in two bytes, gives 3, a total of 44.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeBytesSize(1,
						getPhotoNameBytes());
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeBytesSize(2, getUrlBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeSInt32Size(3,
						this.photoSize_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		/**
		 * Java serialization uses the superclass's replacement object rather than these fields.
		 */
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CAddPhoto parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CAddPhoto parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CAddPhoto parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CAddPhoto parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CAddPhoto parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CAddPhoto parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a length-prefixed message; returns null when the stream is already at its end.
		 */
		public static CAddPhoto parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CAddPhoto parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CAddPhoto parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CAddPhoto parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies present fields of the prototype, reusing its String or ByteString objects as
		 * stored.
		 */
		public static Builder newBuilder(Fphoto.CAddPhoto prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CAddPhoto; its string fields also hold String or ByteString, both
		 * immutable, so they can be shared with built messages.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.CAddPhoto.Builder>
				implements Fphoto.CAddPhotoOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.CAddPhoto.class,
								Fphoto.CAddPhoto.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.CAddPhoto.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets each field and clears bits 0x1, 0x2 and 0x4 using masks -2, -3 and -5, each
			 * of which has only that one bit cleared.
			 */
			public Builder clear() {
				super.clear();
				this.photoName_ = "";
				this.bitField0_ &= -2;
				this.url_ = "";
				this.bitField0_ &= -3;
				this.photoSize_ = 0;
				this.bitField0_ &= -5;
				return this;
			}

			/**
			 * Produces an independent copy by building a snapshot and merging it into a new
			 * builder.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor;
			}

			public Fphoto.CAddPhoto getDefaultInstanceForType() {
				return Fphoto.CAddPhoto.getDefaultInstance();
			}

			public Fphoto.CAddPhoto build() {
				Fphoto.CAddPhoto result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies every value and carries over only the presence bits that are set; string
			 * fields are passed by reference since both forms are immutable.
			 */
			public Fphoto.CAddPhoto buildPartial() {
				Fphoto.CAddPhoto result = new Fphoto.CAddPhoto(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoName_ = this.photoName_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.url_ = this.url_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.photoSize_ = this.photoSize_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.CAddPhoto)) {
					return mergeFrom((Fphoto.CAddPhoto) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Copies the raw String-or-ByteString reference for present string fields, avoiding a
			 * decode, and uses the setter for photoSize.
			 */
			public Builder mergeFrom(Fphoto.CAddPhoto other) {
				if (other == Fphoto.CAddPhoto.getDefaultInstance())
					return this;
				if (other.hasPhotoName()) {
					this.bitField0_ |= 1;
					this.photoName_ = other.photoName_;
					onChanged();
				}
				if (other.hasUrl()) {
					this.bitField0_ |= 2;
					this.url_ = other.url_;
					onChanged();
				}
				if (other.hasPhotoSize()) {
					setPhotoSize(other.getPhotoSize());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses from the stream and merges the result; after a parse error the partial result
			 * is merged before the exception is rethrown.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.CAddPhoto parsedMessage = null;
				try {
					parsedMessage = Fphoto.CAddPhoto.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.CAddPhoto) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			/**
			 * Starts as an empty String so getters return "" before anything is set.
			 */
			private Object photoName_ = "";

			public boolean hasPhotoName() {
				return (this.bitField0_ & 0x1) == 1;
			}

			/**
			 * Decodes stored bytes and caches the resulting String without a UTF-8 validity check,
			 * unlike the getter on the message.
			 */
			public String getPhotoName() {
				Object ref = this.photoName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.photoName_ = s;
					return s;
				}
				return (String) ref;
			}

			/**
			 * Converts a String to UTF-8 bytes and keeps the bytes in its place.
			 */
			public ByteString getPhotoNameBytes() {
				Object ref = this.photoName_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.photoName_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Rejects null with NullPointerException before touching the presence bit, so a failed
			 * call leaves the builder unchanged.
			 */
			public Builder setPhotoName(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 1;
				this.photoName_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x1 and restores the value from the default instance, which is the empty
			 * string.
			 */
			public Builder clearPhotoName() {
				this.bitField0_ &= -2;
				this.photoName_ = Fphoto.CAddPhoto.getDefaultInstance()
						.getPhotoName();
				onChanged();
				return this;
			}

			/**
			 * Stores the bytes as given without checking UTF-8; getPhotoName decodes them later.
			 */
			public Builder setPhotoNameBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 1;
				this.photoName_ = value;
				onChanged();
				return this;
			}

			private Object url_ = "";

			public boolean hasUrl() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public String getUrl() {
				Object ref = this.url_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.url_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getUrlBytes() {
				Object ref = this.url_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.url_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Rejects null, then marks field 2 present even for an empty string.
			 */
			public Builder setUrl(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 2;
				this.url_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x2 and restores "" from the default instance.
			 */
			public Builder clearUrl() {
				this.bitField0_ &= -3;
				this.url_ = Fphoto.CAddPhoto.getDefaultInstance().getUrl();
				onChanged();
				return this;
			}

			/**
			 * Stores raw bytes for field 2; they are written out exactly as given.
			 */
			public Builder setUrlBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 2;
				this.url_ = value;
				onChanged();
				return this;
			}

			private int photoSize_;

			public boolean hasPhotoSize() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public int getPhotoSize() {
				return this.photoSize_;
			}

			/**
			 * Marks field 3 present even for 0, so 0 is written out; negative sizes encode
			 * compactly under zigzag.
			 */
			public Builder setPhotoSize(int value) {
				this.bitField0_ |= 4;
				this.photoSize_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoSize() {
				this.bitField0_ &= -5;
				this.photoSize_ = 0;
				onChanged();
				return this;
			}
		}

		static {
			// Fills the default instance's fields after its creation so its string fields hold ""
			// rather than null.
			Fphoto.CAddPhoto.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by CAddPhoto and its Builder, giving each string field both as String and as
	 * ByteString.
	 */
	public static abstract interface CAddPhotoOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoName();

		public abstract String getPhotoName();

		public abstract ByteString getPhotoNameBytes();

		public abstract boolean hasUrl();

		public abstract String getUrl();

		public abstract ByteString getUrlBytes();

		public abstract boolean hasPhotoSize();

		public abstract int getPhotoSize();
	}

	/**
	 * Message with an optional sint64 at field 1, optional strings at fields 2 and 3, and an
	 * optional sint64 at field 4, each tracked by one presence bit from 0x1 to 0x8.
	 */
	public static final class CPhotoQuestion extends GeneratedMessage
			implements CPhotoQuestionOrBuilder {

		private CPhotoQuestion(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CPhotoQuestion(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final CPhotoQuestion defaultInstance = new CPhotoQuestion(
				true);

		public static CPhotoQuestion getDefaultInstance() {
			return defaultInstance;
		}

		public CPhotoQuestion getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads fields 1 to 4 in any order until end of input; repeated scalar or string fields
		 * keep their last value.
		 */
		private CPhotoQuestion(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 8 is field 1 as a varint, read with zigzag decoding.
					case 8:
						this.bitField0_ |= 1;
						this.photoId_ = input.readSInt64();
						break;
					// Tag 18 is field 2, length-delimited, kept as raw bytes.
					case 18:
						this.bitField0_ |= 2;
						this.content_ = input.readBytes();
						break;
					// Tag 26 is field 3, length-delimited, kept as raw bytes.
					case 26:
						this.bitField0_ |= 4;
						this.qq_ = input.readBytes();
						break;
					// Tag 32 is field 4 as a varint; zigzag wire value 3 becomes -2.
					case 32:
						this.bitField0_ |= 8;
						this.toUserId_ = input.readSInt64();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.CPhotoQuestion.class,
							Fphoto.CPhotoQuestion.Builder.class);
		}

		public static Parser<CPhotoQuestion> PARSER = new AbstractParser<CPhotoQuestion>() {
			public Fphoto.CPhotoQuestion parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.CPhotoQuestion(input,
						extensionRegistry);
			}
		};

		public Parser<CPhotoQuestion> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTOID_FIELD_NUMBER = 1;
		private long photoId_;

		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		public static final int CONTENT_FIELD_NUMBER = 2;
		private Object content_;

		public boolean hasContent() {
			return (this.bitField0_ & 0x2) == 2;
		}

		/**
		 * Decodes the stored bytes once and caches the String only when they are valid UTF-8.
		 */
		public String getContent() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.content_ = s;
			}
			return s;
		}

		/**
		 * Encodes a stored String to UTF-8 and caches the bytes for later writes.
		 */
		public ByteString getContentBytes() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.content_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int QQ_FIELD_NUMBER = 3;
		private Object qq_;

		/**
		 * Bit 0x4 tracks field 3.
		 */
		public boolean hasQq() {
			return (this.bitField0_ & 0x4) == 4;
		}

		/**
		 * Lazy decode of field 3 on the same terms as getContent.
		 */
		public String getQq() {
			Object ref = this.qq_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.qq_ = s;
			}
			return s;
		}

		public ByteString getQqBytes() {
			Object ref = this.qq_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.qq_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int TOUSERID_FIELD_NUMBER = 4;
		private long toUserId_;

		public boolean hasToUserId() {
			return (this.bitField0_ & 0x8) == 8;
		}

		public long getToUserId() {
			return this.toUserId_;
		}

		/**
		 * Sets zero and empty-string defaults before parsing or for the default instance.
		 */
		private void initFields() {
			this.photoId_ = 0L;
			this.content_ = "";
			this.qq_ = "";
			this.toUserId_ = 0L;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Emits fields in the order 1, 2, 3, 4, each only when its bit is set, then the unknown
		 * fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getContentBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getQqBytes());
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.writeSInt64(4, this.toUserId_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Worked case: photoId 1 has zigzag 2, size 2; content "hi" gives 1 + 1 + 2 = 4; field 3
		 * present but empty gives 2; toUserId -2 has zigzag 3, size 2; total 10.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt64Size(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeBytesSize(2,
						getContentBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeBytesSize(3, getQqBytes());
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += CodedOutputStream.computeSInt64Size(4,
						this.toUserId_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CPhotoQuestion parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CPhotoQuestion parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CPhotoQuestion parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CPhotoQuestion parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CPhotoQuestion parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CPhotoQuestion parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Length-prefixed read; null if the stream is at its end before the prefix.
		 */
		public static CPhotoQuestion parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CPhotoQuestion parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CPhotoQuestion parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CPhotoQuestion parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Seeds a builder from the prototype's present fields and unknown fields.
		 */
		public static Builder newBuilder(
				Fphoto.CPhotoQuestion prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CPhotoQuestion, using the same four presence bits as the message.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.CPhotoQuestion.Builder>
				implements Fphoto.CPhotoQuestionOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.CPhotoQuestion.class,
								Fphoto.CPhotoQuestion.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.CPhotoQuestion.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			private int bitField0_;
			private long photoId_;

			/**
			 * Clears all four fields; the mask -9 removes bit 0x8 for field 4.
			 */
			public Builder clear() {
				super.clear();
				this.photoId_ = 0L;
				this.bitField0_ &= -2;
				this.content_ = "";
				this.bitField0_ &= -3;
				this.qq_ = "";
				this.bitField0_ &= -5;
				this.toUserId_ = 0L;
				this.bitField0_ &= -9;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor;
			}

			public Fphoto.CPhotoQuestion getDefaultInstanceForType() {
				return Fphoto.CPhotoQuestion.getDefaultInstance();
			}

			public Fphoto.CPhotoQuestion build() {
				Fphoto.CPhotoQuestion result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies all four values and the presence bits that are set; the result's bits are
			 * built from zero.
			 */
			public Fphoto.CPhotoQuestion buildPartial() {
				Fphoto.CPhotoQuestion result = new Fphoto.CPhotoQuestion(
						this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoId_ = this.photoId_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.content_ = this.content_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.qq_ = this.qq_;
				if ((from_bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.toUserId_ = this.toUserId_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.CPhotoQuestion)) {
					return mergeFrom((Fphoto.CPhotoQuestion) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Scalar fields go through their setters; string fields copy the raw reference and set
			 * their bits directly, then onChanged is called.
			 */
			public Builder mergeFrom(Fphoto.CPhotoQuestion other) {
				if (other == Fphoto.CPhotoQuestion.getDefaultInstance())
					return this;
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				if (other.hasContent()) {
					this.bitField0_ |= 2;
					this.content_ = other.content_;
					onChanged();
				}
				if (other.hasQq()) {
					this.bitField0_ |= 4;
					this.qq_ = other.qq_;
					onChanged();
				}
				if (other.hasToUserId()) {
					setToUserId(other.getToUserId());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses and merges, merging any partial result before rethrowing a parse error.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.CPhotoQuestion parsedMessage = null;
				try {
					parsedMessage = Fphoto.CPhotoQuestion.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.CPhotoQuestion) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			/**
			 * Marks field 1 present, including for 0.
			 */
			public Builder setPhotoId(long value) {
				this.bitField0_ |= 1;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoId() {
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}

			private Object content_ = "";

			public boolean hasContent() {
				return (this.bitField0_ & 0x2) == 2;
			}

			/**
			 * Decodes bytes to a String and caches it unconditionally.
			 */
			public String getContent() {
				Object ref = this.content_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.content_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getContentBytes() {
				Object ref = this.content_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.content_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Null is rejected; an empty string is accepted and marks field 2 present.
			 */
			public Builder setContent(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 2;
				this.content_ = value;
				onChanged();
				return this;
			}

			/**
			 * Restores "" from the default instance and clears bit 0x2, so field 2 is omitted when
			 * written.
			 */
			public Builder clearContent() {
				this.bitField0_ &= -3;
				this.content_ = Fphoto.CPhotoQuestion
						.getDefaultInstance().getContent();
				onChanged();
				return this;
			}

			/**
			 * Stores bytes for field 2 without validation.
			 */
			public Builder setContentBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 2;
				this.content_ = value;
				onChanged();
				return this;
			}

			private Object qq_ = "";

			public boolean hasQq() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public String getQq() {
				Object ref = this.qq_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.qq_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getQqBytes() {
				Object ref = this.qq_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.qq_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Null is rejected before bit 0x4 is set.
			 */
			public Builder setQq(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 4;
				this.qq_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x4 and restores the default instance's empty value.
			 */
			public Builder clearQq() {
				this.bitField0_ &= -5;
				this.qq_ = Fphoto.CPhotoQuestion
						.getDefaultInstance().getQq();
				onChanged();
				return this;
			}

			public Builder setQqBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 4;
				this.qq_ = value;
				onChanged();
				return this;
			}

			private long toUserId_;

			public boolean hasToUserId() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public long getToUserId() {
				return this.toUserId_;
			}

			/**
			 * Marks field 4 present, including for 0.
			 */
			public Builder setToUserId(long value) {
				this.bitField0_ |= 8;
				this.toUserId_ = value;
				onChanged();
				return this;
			}

			public Builder clearToUserId() {
				this.bitField0_ &= -9;
				this.toUserId_ = 0L;
				onChanged();
				return this;
			}
		}

		static {
			// Gives the default instance its zero and empty-string field values.
			Fphoto.CPhotoQuestion.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by CPhotoQuestion and its Builder.
	 */
	public static abstract interface CPhotoQuestionOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();

		public abstract boolean hasContent();

		public abstract String getContent();

		public abstract ByteString getContentBytes();

		public abstract boolean hasQq();

		public abstract String getQq();

		public abstract ByteString getQqBytes();

		public abstract boolean hasToUserId();

		public abstract long getToUserId();
	}

	/**
	 * Message with a single optional sint64 field, number 1, laid out the same way as SAddPhoto
	 * but a distinct type with its own descriptor at index 4.
	 */
	public static final class CDeletePhoto extends GeneratedMessage
			implements CDeletePhotoOrBuilder {
		private CDeletePhoto(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CDeletePhoto(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final CDeletePhoto defaultInstance = new CDeletePhoto(
				true);

		public static CDeletePhoto getDefaultInstance() {
			return defaultInstance;
		}

		public CDeletePhoto getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads tags until end of input; only tag 8 is recognised and all others are preserved as
		 * unknown fields.
		 */
		private CDeletePhoto(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 8 is field 1 as a zigzag varint; a second occurrence replaces the first.
					case 8:
						this.bitField0_ |= 1;
						this.photoId_ = input.readSInt64();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.CDeletePhoto.class,
							Fphoto.CDeletePhoto.Builder.class);
		}

		public static Parser<CDeletePhoto> PARSER = new AbstractParser<CDeletePhoto>() {
			public Fphoto.CDeletePhoto parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.CDeletePhoto(input,
						extensionRegistry);
			}
		};

		public Parser<CDeletePhoto> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTOID_FIELD_NUMBER = 1;
		private long photoId_;

		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		private void initFields() {
			this.photoId_ = 0L;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes field 1 only when bit 0x1 is set, then unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoId_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Zigzag maps -64 to 127, one varint byte, for a size of 2, while -65 maps to 129, two
		 * bytes, for a size of 3.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt64Size(1, this.photoId_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CDeletePhoto parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CDeletePhoto parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CDeletePhoto parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CDeletePhoto parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CDeletePhoto parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CDeletePhoto parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length then the message; null when the stream is already exhausted.
		 */
		public static CDeletePhoto parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CDeletePhoto parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CDeletePhoto parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CDeletePhoto parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(
				Fphoto.CDeletePhoto prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CDeletePhoto with one presence bit.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.CDeletePhoto.Builder>
				implements Fphoto.CDeletePhotoOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.CDeletePhoto.class,
								Fphoto.CDeletePhoto.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.CDeletePhoto.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Clears the value and bit 0x1 with the mask -2.
			 */
			public Builder clear() {
				super.clear();
				this.photoId_ = 0L;
				this.bitField0_ &= -2;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor;
			}

			public Fphoto.CDeletePhoto getDefaultInstanceForType() {
				return Fphoto.CDeletePhoto.getDefaultInstance();
			}

			public Fphoto.CDeletePhoto build() {
				Fphoto.CDeletePhoto result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies photoId and sets bit 0x1 in the result only if the builder had it.
			 */
			public Fphoto.CDeletePhoto buildPartial() {
				Fphoto.CDeletePhoto result = new Fphoto.CDeletePhoto(
						this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoId_ = this.photoId_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.CDeletePhoto)) {
					return mergeFrom((Fphoto.CDeletePhoto) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Skips the default instance by identity, otherwise copies photoId if present and
			 * appends unknown fields.
			 */
			public Builder mergeFrom(Fphoto.CDeletePhoto other) {
				if (other == Fphoto.CDeletePhoto.getDefaultInstance())
					return this;
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.CDeletePhoto parsedMessage = null;
				try {
					parsedMessage = Fphoto.CDeletePhoto.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.CDeletePhoto) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;
			private long photoId_;

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			/**
			 * Marks field 1 present even for 0.
			 */
			public Builder setPhotoId(long value) {
				this.bitField0_ |= 1;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			/**
			 * Resets to 0 and clears bit 0x1 so the built message omits field 1.
			 */
			public Builder clearPhotoId() {
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}
		}

		static {
			// Fills the default instance's field after it is created.
			Fphoto.CDeletePhoto.defaultInstance.initFields();
		}
	}

	public static abstract interface CDeletePhotoOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();
	}

	/**
	 * Message with a repeated field 1 holding SCommentInfo messages and an optional sint32 at
	 * field 2. The list has no presence bit; bit 0x1 of the message's bitField0_ belongs to field
	 * 2.
	 */
	public static final class SGetCommetList extends GeneratedMessage
			implements SGetCommetListOrBuilder {
		private SGetCommetList(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private SGetCommetList(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final SGetCommetList defaultInstance = new SGetCommetList(
				true);

		public static SGetCommetList getDefaultInstance() {
			return defaultInstance;
		}

		public SGetCommetList getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Builds the list while parsing and makes it unmodifiable at the end, whether parsing
		 * succeeds or fails.
		 */
		private SGetCommetList(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			// Local flag, bit 0x1 set once the shared empty list has been replaced by a private
			// ArrayList for this parse.
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 10 is field 1, length-delimited; the first occurrence swaps the empty
					// list for a new ArrayList, later ones reuse it.
					case 10:
						if ((mutable_bitField0_ & 0x1) != 1) {
							this.sCommentInfo_ = new ArrayList();
							mutable_bitField0_ |= 1;
						}
						// Reads a length-prefixed nested message with SCommentInfo.PARSER and
						// appends it, so elements keep their wire order; three field-1 records
						// give three elements.
						this.sCommentInfo_.add(input.readMessage(
								Fphoto.SCommentInfo.PARSER,
								extensionRegistry));
						break;
					// Tag 16 is field 2 as a zigzag varint; a repeated occurrence keeps the last
					// value.
					case 16:
						this.bitField0_ |= 1;
						this.count_ = input.readSInt32();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Wraps the list only if it was allocated; an input with no field-1 records leaves
				// the shared empty list in place.
				if ((mutable_bitField0_ & 0x1) == 1) {
					this.sCommentInfo_ = Collections
							.unmodifiableList(this.sCommentInfo_);
				}
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.SGetCommetList.class,
							Fphoto.SGetCommetList.Builder.class);
		}

		public static Parser<SGetCommetList> PARSER = new AbstractParser<SGetCommetList>() {
			public Fphoto.SGetCommetList parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.SGetCommetList(input,
						extensionRegistry);
			}
		};

		public Parser<SGetCommetList> getParserForType() {
			return PARSER;
		}

		/**
		 * Bit 0x1 here marks count as present; the list field needs no bit because an empty list
		 * means absent.
		 */
		private int bitField0_;
		public static final int SCOMMENTINFO_FIELD_NUMBER = 1;
		private List<Fphoto.SCommentInfo> sCommentInfo_;

		/**
		 * Returns the stored list, which is unmodifiable after parsing or building, so callers
		 * cannot change the message through it.
		 */
		public List<Fphoto.SCommentInfo> getSCommentInfoList() {
			return this.sCommentInfo_;
		}

		/**
		 * Returns the same list, as each SCommentInfo already implements SCommentInfoOrBuilder.
		 */
		public List<? extends Fphoto.SCommentInfoOrBuilder> getSCommentInfoOrBuilderList() {
			return this.sCommentInfo_;
		}

		public int getSCommentInfoCount() {
			return this.sCommentInfo_.size();
		}

		/**
		 * Index must be within 0 to count - 1; the list throws IndexOutOfBoundsException
		 * otherwise.
		 */
		public Fphoto.SCommentInfo getSCommentInfo(int index) {
			return this.sCommentInfo_.get(index);
		}

		public Fphoto.SCommentInfoOrBuilder getSCommentInfoOrBuilder(
				int index) {
			return (Fphoto.SCommentInfoOrBuilder) this.sCommentInfo_
					.get(index);
		}

		public static final int COUNT_FIELD_NUMBER = 2;
		private int count_;

		public boolean hasCount() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getCount() {
			return this.count_;
		}

		/**
		 * The list starts as the shared immutable empty list, count as 0.
		 */
		private void initFields() {
			this.sCommentInfo_ = Collections.emptyList();
			this.count_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Always true after the first call, since neither this type nor its elements have required
		 * fields.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes each element as its own field-1 record in list order, then count if present, then
		 * unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			for (int i = 0; i < this.sCommentInfo_.size(); i++) {
				output.writeMessage(1, this.sCommentInfo_.get(i));
			}
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt32(2, this.count_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Each element costs a tag byte, a length varint and its own serialized size. Two elements
		 * of sizes 20 and 130 give 22 and 133; count 3, zigzag 6, adds 2; the total is 157.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			for (int i = 0; i < this.sCommentInfo_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(1,
						this.sCommentInfo_.get(i));
			}

			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt32Size(2, this.count_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static SGetCommetList parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SGetCommetList parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SGetCommetList parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SGetCommetList parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SGetCommetList parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SGetCommetList parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a length-prefixed message, nested comments included; null on an exhausted stream.
		 */
		public static SGetCommetList parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static SGetCommetList parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static SGetCommetList parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SGetCommetList parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Seeds a builder from the prototype; the prototype's element list is shared until the
		 * builder first modifies it.
		 */
		public static Builder newBuilder(
				Fphoto.SGetCommetList prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Builder with two storage modes for the list: a plain List, or a RepeatedFieldBuilder
		 * created on demand; every list method checks which one is active.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.SGetCommetList.Builder>
				implements Fphoto.SGetCommetListOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.SGetCommetList.class,
								Fphoto.SGetCommetList.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * When the library's alwaysUseFieldBuilders flag is set, switches to field-builder
			 * mode immediately instead of on first need.
			 */
			private void maybeForceBuilderInitialization() {
				if (Fphoto.SGetCommetList.alwaysUseFieldBuilders) {
					getSCommentInfoFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Bit 0x1 means sCommentInfo_ is a private ArrayList this builder may change in place;
			 * bit 0x2 means count is set. buildPartial maps bit 0x2 onto the message's bit 0x1.
			 */
			private int bitField0_;
			/**
			 * Active list in plain-list mode; it may be shared with a message until a mutating
			 * call copies it, and it is null once the field builder exists.
			 */
			private List<Fphoto.SCommentInfo> sCommentInfo_ = Collections
					.emptyList();
			/**
			 * Null in plain-list mode; once created it owns the elements and sCommentInfo_ is no
			 * longer used.
			 */
			private RepeatedFieldBuilder<Fphoto.SCommentInfo, Fphoto.SCommentInfo.Builder, Fphoto.SCommentInfoOrBuilder> sCommentInfoBuilder_;
			private int count_;

			/**
			 * Resets the list in whichever mode is active, then clears count and bit 0x2.
			 */
			public Builder clear() {
				super.clear();
				if (this.sCommentInfoBuilder_ == null) {
					this.sCommentInfo_ = Collections.emptyList();
					this.bitField0_ &= -2;
				} else {
					this.sCommentInfoBuilder_.clear();
				}
				this.count_ = 0;
				this.bitField0_ &= -3;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor;
			}

			public Fphoto.SGetCommetList getDefaultInstanceForType() {
				return Fphoto.SGetCommetList.getDefaultInstance();
			}

			public Fphoto.SGetCommetList build() {
				Fphoto.SGetCommetList result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Produces a message whose list cannot change later, whichever storage mode the
			 * builder is in.
			 */
			public Fphoto.SGetCommetList buildPartial() {
				Fphoto.SGetCommetList result = new Fphoto.SGetCommetList(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				// In plain-list mode a private list is wrapped and bit 0x1 cleared, so the next
				// mutation copies it rather than altering the list now inside the message.
				if (this.sCommentInfoBuilder_ == null) {
					if ((this.bitField0_ & 0x1) == 1) {
						this.sCommentInfo_ = Collections
								.unmodifiableList(this.sCommentInfo_);
						this.bitField0_ &= -2;
					}
					result.sCommentInfo_ = this.sCommentInfo_;
				} else {
					// In field-builder mode the field builder produces the element list for the
					// message.
					result.sCommentInfo_ = this.sCommentInfoBuilder_
							.build();
				}
				// Translates the builder's count bit 0x2 to the message's bit 0x1.
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 1;
				}
				result.count_ = this.count_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.SGetCommetList)) {
					return mergeFrom((Fphoto.SGetCommetList) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Appends other's elements after this builder's and overwrites count only if other has
			 * it.
			 */
			public Builder mergeFrom(Fphoto.SGetCommetList other) {
				if (other == Fphoto.SGetCommetList.getDefaultInstance())
					return this;
				if (this.sCommentInfoBuilder_ == null) {
					if (!other.sCommentInfo_.isEmpty()) {
						// With nothing held yet, shares other's unmodifiable list and clears bit
						// 0x1, so any later add copies it first.
						if (this.sCommentInfo_.isEmpty()) {
							this.sCommentInfo_ = other.sCommentInfo_;
							this.bitField0_ &= -2;
						} else {
							// Otherwise copies to a private list if needed and appends other's
							// elements in order.
							ensureSCommentInfoIsMutable();
							this.sCommentInfo_
									.addAll(other.sCommentInfo_);
						}
						onChanged();
					}
				} else if (!other.sCommentInfo_.isEmpty()) {
					// An empty field builder is dropped in favour of sharing other's list,
					// avoiding one builder per element.
					if (this.sCommentInfoBuilder_.isEmpty()) {
						this.sCommentInfoBuilder_.dispose();
						this.sCommentInfoBuilder_ = null;
						this.sCommentInfo_ = other.sCommentInfo_;
						this.bitField0_ &= -2;
						// A field builder is recreated right away only when the library flag
						// forces field builders.
						this.sCommentInfoBuilder_ = (Fphoto.SGetCommetList.alwaysUseFieldBuilders ? getSCommentInfoFieldBuilder()
								: null);
					} else {
						// A non-empty field builder receives other's elements appended after its
						// own.
						this.sCommentInfoBuilder_
								.addAllMessages(other.sCommentInfo_);
					}
				}

				if (other.hasCount()) {
					setCount(other.getCount());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.SGetCommetList parsedMessage = null;
				try {
					parsedMessage = Fphoto.SGetCommetList.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.SGetCommetList) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Copy-on-write: the first change after the list was shared copies it and sets bit
			 * 0x1. With three shared elements, an add copies those three, appends the fourth, and
			 * leaves the sharing message untouched.
			 */
			private void ensureSCommentInfoIsMutable() {
				if ((this.bitField0_ & 0x1) != 1) {
					this.sCommentInfo_ = new ArrayList(
							this.sCommentInfo_);
					this.bitField0_ |= 1;
				}
			}

			/**
			 * In plain-list mode returns an unmodifiable view, so edits must go through the
			 * builder methods.
			 */
			public List<Fphoto.SCommentInfo> getSCommentInfoList() {
				if (this.sCommentInfoBuilder_ == null) {
					return Collections.unmodifiableList(this.sCommentInfo_);
				}
				return this.sCommentInfoBuilder_.getMessageList();
			}

			/**
			 * Counts from whichever store is active.
			 */
			public int getSCommentInfoCount() {
				if (this.sCommentInfoBuilder_ == null) {
					return this.sCommentInfo_.size();
				}
				return this.sCommentInfoBuilder_.getCount();
			}

			public Fphoto.SCommentInfo getSCommentInfo(int index) {
				if (this.sCommentInfoBuilder_ == null) {
					return this.sCommentInfo_
							.get(index);
				}
				return this.sCommentInfoBuilder_
						.getMessage(index);
			}

			/**
			 * Replaces the element at index, which must be in range; in plain-list mode null is
			 * rejected before the list is copied.
			 */
			public Builder setSCommentInfo(int index,
					Fphoto.SCommentInfo value) {
				if (this.sCommentInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.set(index, value);
					onChanged();
				} else {
					this.sCommentInfoBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * Builds the given builder at call time, so later changes to that builder are not seen
			 * here.
			 */
			public Builder setSCommentInfo(int index,
					Fphoto.SCommentInfo.Builder builderForValue) {
				if (this.sCommentInfoBuilder_ == null) {
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.sCommentInfoBuilder_.setMessage(index,
							builderForValue.build());
				}
				return this;
			}

			/**
			 * Appends at the end; in plain-list mode null is rejected first.
			 */
			public Builder addSCommentInfo(Fphoto.SCommentInfo value) {
				if (this.sCommentInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.add(value);
					onChanged();
				} else {
					this.sCommentInfoBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * Inserts at index and shifts later elements up by one; index may equal the current
			 * count to append.
			 */
			public Builder addSCommentInfo(int index,
					Fphoto.SCommentInfo value) {
				if (this.sCommentInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.add(index, value);
					onChanged();
				} else {
					this.sCommentInfoBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * Appends a message built from the given builder at call time.
			 */
			public Builder addSCommentInfo(
					Fphoto.SCommentInfo.Builder builderForValue) {
				if (this.sCommentInfoBuilder_ == null) {
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.add(builderForValue.build());
					onChanged();
				} else {
					this.sCommentInfoBuilder_.addMessage(builderForValue
							.build());
				}
				return this;
			}

			/**
			 * Inserts a message built at call time at index.
			 */
			public Builder addSCommentInfo(int index,
					Fphoto.SCommentInfo.Builder builderForValue) {
				if (this.sCommentInfoBuilder_ == null) {
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.sCommentInfoBuilder_.addMessage(index,
							builderForValue.build());
				}
				return this;
			}

			/**
			 * Appends every element of values in iteration order, copying the list first in
			 * plain-list mode.
			 */
			public Builder addAllSCommentInfo(
					Iterable<? extends Fphoto.SCommentInfo> values) {
				if (this.sCommentInfoBuilder_ == null) {
					ensureSCommentInfoIsMutable();
					GeneratedMessage.Builder.addAll(values, this.sCommentInfo_);

					onChanged();
				} else {
					this.sCommentInfoBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * In plain-list mode returns to the shared empty list and clears bit 0x1, so nothing
			 * is copied until the next add.
			 */
			public Builder clearSCommentInfo() {
				if (this.sCommentInfoBuilder_ == null) {
					this.sCommentInfo_ = Collections.emptyList();
					this.bitField0_ &= -2;
					onChanged();
				} else {
					this.sCommentInfoBuilder_.clear();
				}
				return this;
			}

			/**
			 * Removes the element at index, shifting later ones down.
			 */
			public Builder removeSCommentInfo(int index) {
				if (this.sCommentInfoBuilder_ == null) {
					ensureSCommentInfoIsMutable();
					this.sCommentInfo_.remove(index);
					onChanged();
				} else {
					this.sCommentInfoBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * Switches to field-builder mode if needed and returns a builder for that element,
			 * whose edits go into this list.
			 */
			public Fphoto.SCommentInfo.Builder getSCommentInfoBuilder(
					int index) {
				return getSCommentInfoFieldBuilder()
						.getBuilder(index);
			}

			/**
			 * Reads without forcing field-builder mode; in that mode it may return a live element
			 * builder.
			 */
			public Fphoto.SCommentInfoOrBuilder getSCommentInfoOrBuilder(
					int index) {
				if (this.sCommentInfoBuilder_ == null) {
					return (Fphoto.SCommentInfoOrBuilder) this.sCommentInfo_
							.get(index);
				}
				return this.sCommentInfoBuilder_
						.getMessageOrBuilder(index);
			}

			/**
			 * Returns builder views in field-builder mode and an unmodifiable list otherwise.
			 */
			public List<? extends Fphoto.SCommentInfoOrBuilder> getSCommentInfoOrBuilderList() {
				if (this.sCommentInfoBuilder_ != null) {
					return this.sCommentInfoBuilder_
							.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.sCommentInfo_);
			}

			/**
			 * Appends an element seeded from the default SCommentInfo and returns its builder for
			 * in-place editing.
			 */
			public Fphoto.SCommentInfo.Builder addSCommentInfoBuilder() {
				return getSCommentInfoFieldBuilder()
						.addBuilder(
								Fphoto.SCommentInfo.getDefaultInstance());
			}

			public Fphoto.SCommentInfo.Builder addSCommentInfoBuilder(
					int index) {
				return getSCommentInfoFieldBuilder()
						.addBuilder(index,
								Fphoto.SCommentInfo.getDefaultInstance());
			}

			/**
			 * Forces field-builder mode and returns builders for all elements.
			 */
			public List<Fphoto.SCommentInfo.Builder> getSCommentInfoBuilderList() {
				return getSCommentInfoFieldBuilder().getBuilderList();
			}

			/**
			 * Hands the current list to a new RepeatedFieldBuilder, telling it through bit 0x1
			 * whether it may change that list in place, then nulls sCommentInfo_ so every later
			 * call takes the field-builder branch.
			 */
			private RepeatedFieldBuilder<Fphoto.SCommentInfo, Fphoto.SCommentInfo.Builder, Fphoto.SCommentInfoOrBuilder> getSCommentInfoFieldBuilder() {
				if (this.sCommentInfoBuilder_ == null) {
					this.sCommentInfoBuilder_ = new RepeatedFieldBuilder(
							this.sCommentInfo_,
							(this.bitField0_ & 0x1) == 1, getParentForChildren(),
							isClean());

					this.sCommentInfo_ = null;
				}
				return this.sCommentInfoBuilder_;
			}

			/**
			 * Reads the builder's count bit 0x2.
			 */
			public boolean hasCount() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public int getCount() {
				return this.count_;
			}

			/**
			 * Marks count present even for 0, so 0 is written.
			 */
			public Builder setCount(int value) {
				this.bitField0_ |= 2;
				this.count_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x2 and resets count to 0.
			 */
			public Builder clearCount() {
				this.bitField0_ &= -3;
				this.count_ = 0;
				onChanged();
				return this;
			}
		}

		static {
			// Gives the default instance the empty list and 0 count so its getters never see null.
			Fphoto.SGetCommetList.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by SGetCommetList and its Builder for the element list and count.
	 */
	public static abstract interface SGetCommetListOrBuilder extends
			MessageOrBuilder {

		public abstract List<Fphoto.SCommentInfo> getSCommentInfoList();

		public abstract Fphoto.SCommentInfo getSCommentInfo(int index);

		public abstract int getSCommentInfoCount();

		public abstract List<? extends Fphoto.SCommentInfoOrBuilder> getSCommentInfoOrBuilderList();

		public abstract Fphoto.SCommentInfoOrBuilder getSCommentInfoOrBuilder(
				int index);

		public abstract boolean hasCount();

		public abstract int getCount();
	}

	/**
	 * Message with an optional sint64 at field 1 and optional sint32 values at fields 2 and 3,
	 * each with one presence bit.
	 */
	public static final class CGetCommentList extends GeneratedMessage
			implements CGetCommentListOrBuilder {

		private CGetCommentList(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CGetCommentList(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final CGetCommentList defaultInstance = new CGetCommentList(
				true);

		public static CGetCommentList getDefaultInstance() {
			return defaultInstance;
		}

		public CGetCommentList getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads the three fields in any order; each repeated field keeps its last value.
		 */
		private CGetCommentList(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tag 8 is field 1 as a zigzag varint.
					case 8:
						this.bitField0_ |= 1;
						this.photoId_ = input.readSInt64();
						break;
					// Tag 16 is field 2 as a zigzag varint; wire value 4 becomes 2.
					case 16:
						this.bitField0_ |= 2;
						this.page_ = input.readSInt32();
						break;
					// Tag 24 is field 3 as a zigzag varint; wire value 40 becomes 20.
					case 24:
						this.bitField0_ |= 4;
						this.pageSize_ = input.readSInt32();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.CGetCommentList.class,
							Fphoto.CGetCommentList.Builder.class);
		}

		public static Parser<CGetCommentList> PARSER = new AbstractParser<CGetCommentList>() {
			public Fphoto.CGetCommentList parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.CGetCommentList(input,
						extensionRegistry);
			}
		};

		public Parser<CGetCommentList> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTOID_FIELD_NUMBER = 1;
		private long photoId_;

		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		public static final int PAGE_FIELD_NUMBER = 2;
		private int page_;

		/**
		 * Bit 0x2 marks field 2; a sent value of 0 still sets it.
		 */
		public boolean hasPage() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public int getPage() {
			return this.page_;
		}

		public static final int PAGESIZE_FIELD_NUMBER = 3;
		private int pageSize_;

		public boolean hasPageSize() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public int getPageSize() {
			return this.pageSize_;
		}

		private void initFields() {
			this.photoId_ = 0L;
			this.page_ = 0;
			this.pageSize_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes present fields in number order, then unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeSInt32(2, this.page_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeSInt32(3, this.pageSize_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * photoId 10 has zigzag 20, size 2; page 2 has zigzag 4, size 2; pageSize 20 has zigzag
		 * 40, size 2; total 6.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt64Size(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeSInt32Size(2, this.page_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeSInt32Size(3,
						this.pageSize_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CGetCommentList parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CGetCommentList parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CGetCommentList parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CGetCommentList parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CGetCommentList parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CGetCommentList parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; null on an exhausted stream.
		 */
		public static CGetCommentList parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CGetCommentList parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CGetCommentList parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CGetCommentList parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(
				Fphoto.CGetCommentList prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CGetCommentList with presence bits 0x1, 0x2 and 0x4.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.CGetCommentList.Builder>
				implements Fphoto.CGetCommentListOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.CGetCommentList.class,
								Fphoto.CGetCommentList.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.CGetCommentList.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			private int bitField0_;
			private long photoId_;
			private int page_;
			private int pageSize_;

			/**
			 * Clears all three values and bits with masks -2, -3 and -5.
			 */
			public Builder clear() {
				super.clear();
				this.photoId_ = 0L;
				this.bitField0_ &= -2;
				this.page_ = 0;
				this.bitField0_ &= -3;
				this.pageSize_ = 0;
				this.bitField0_ &= -5;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor;
			}

			public Fphoto.CGetCommentList getDefaultInstanceForType() {
				return Fphoto.CGetCommentList.getDefaultInstance();
			}

			public Fphoto.CGetCommentList build() {
				Fphoto.CGetCommentList result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies values and only the set presence bits into a fresh result.
			 */
			public Fphoto.CGetCommentList buildPartial() {
				Fphoto.CGetCommentList result = new Fphoto.CGetCommentList(
						this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoId_ = this.photoId_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.page_ = this.page_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.pageSize_ = this.pageSize_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.CGetCommentList)) {
					return mergeFrom((Fphoto.CGetCommentList) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Each present field of other replaces this builder's value through its setter.
			 */
			public Builder mergeFrom(Fphoto.CGetCommentList other) {
				if (other == Fphoto.CGetCommentList.getDefaultInstance())
					return this;
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				if (other.hasPage()) {
					setPage(other.getPage());
				}
				if (other.hasPageSize()) {
					setPageSize(other.getPageSize());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses and merges, merging any partial result before a parse error propagates.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.CGetCommentList parsedMessage = null;
				try {
					parsedMessage = Fphoto.CGetCommentList.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.CGetCommentList) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			/**
			 * Marks field 1 present, including for 0.
			 */
			public Builder setPhotoId(long value) {
				this.bitField0_ |= 1;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoId() {
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasPage() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public int getPage() {
				return this.page_;
			}

			/**
			 * Accepts any int; negative values encode compactly under zigzag, so -1 costs one
			 * byte.
			 */
			public Builder setPage(int value) {
				this.bitField0_ |= 2;
				this.page_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x2 so field 2 is left out of the built message.
			 */
			public Builder clearPage() {
				this.bitField0_ &= -3;
				this.page_ = 0;
				onChanged();
				return this;
			}

			public boolean hasPageSize() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public int getPageSize() {
				return this.pageSize_;
			}

			/**
			 * Marks field 3 present and stores the value as given.
			 */
			public Builder setPageSize(int value) {
				this.bitField0_ |= 4;
				this.pageSize_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x4 and resets the value to 0.
			 */
			public Builder clearPageSize() {
				this.bitField0_ &= -5;
				this.pageSize_ = 0;
				onChanged();
				return this;
			}
		}

		static {
			// Gives the default instance its zero field values.
			Fphoto.CGetCommentList.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by CGetCommentList and its Builder.
	 */
	public static abstract interface CGetCommentListOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();

		public abstract boolean hasPage();

		public abstract int getPage();

		public abstract boolean hasPageSize();

		public abstract int getPageSize();
	}

	/**
	 * Message with four optional sint64 fields, numbers 1 to 4, and four optional string fields,
	 * numbers 5 to 8, with presence bits 0x1 through 0x80 in field order. It is also the element
	 * type of SGetCommetList's list.
	 */
	public static final class SCommentInfo extends GeneratedMessage
			implements SCommentInfoOrBuilder {

		private SCommentInfo(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private SCommentInfo(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final SCommentInfo defaultInstance = new SCommentInfo(
				true);

		public static SCommentInfo getDefaultInstance() {
			return defaultInstance;
		}

		public SCommentInfo getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads all eight fields in any order until end of input; unknown tags are preserved.
		 */
		private SCommentInfo(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tags 8, 16, 24 and 32 are fields 1 to 4 as zigzag varints.
					case 8:
						this.bitField0_ |= 1;
						this.photoDiscussId_ = input.readSInt64();
						break;
					case 16:
						this.bitField0_ |= 2;
						this.photoId_ = input.readSInt64();
						break;
					case 24:
						this.bitField0_ |= 4;
						this.parentId_ = input.readSInt64();
						break;
					case 32:
						this.bitField0_ |= 8;
						this.userId_ = input.readSInt64();
						break;
					// Tags 42, 50, 58 and 66 are fields 5 to 8, length-delimited, kept as raw
					// bytes until a getter decodes them.
					case 42:
						this.bitField0_ |= 16;
						this.nickName_ = input.readBytes();
						break;
					case 50:
						this.bitField0_ |= 32;
						this.userLogo_ = input.readBytes();
						break;
					case 58:
						this.bitField0_ |= 64;
						this.addTime_ = input.readBytes();
						break;
					case 66:
						this.bitField0_ |= 128;
						this.content_ = input.readBytes();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.SCommentInfo.class,
							Fphoto.SCommentInfo.Builder.class);
		}

		public static Parser<SCommentInfo> PARSER = new AbstractParser<SCommentInfo>() {
			public Fphoto.SCommentInfo parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.SCommentInfo(input,
						extensionRegistry);
			}
		};

		public Parser<SCommentInfo> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTODISCUSSID_FIELD_NUMBER = 1;
		private long photoDiscussId_;

		/**
		 * Bit 0x1 tracks field 1, distinguishing an explicit 0 from absence.
		 */
		public boolean hasPhotoDiscussId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoDiscussId() {
			return this.photoDiscussId_;
		}

		public static final int PHOTOID_FIELD_NUMBER = 2;
		private long photoId_;

		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		public static final int PARENTID_FIELD_NUMBER = 3;
		private long parentId_;

		public boolean hasParentId() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public long getParentId() {
			return this.parentId_;
		}

		public static final int USERID_FIELD_NUMBER = 4;
		private long userId_;

		public boolean hasUserId() {
			return (this.bitField0_ & 0x8) == 8;
		}

		public long getUserId() {
			return this.userId_;
		}

		public static final int NICKNAME_FIELD_NUMBER = 5;
		/**
		 * Holds a String or a ByteString depending on which getter ran last.
		 */
		private Object nickName_;

		public boolean hasNickName() {
			return (this.bitField0_ & 0x10) == 16;
		}

		/**
		 * Decodes bytes and caches the String only if they are valid UTF-8, so invalid input is
		 * written back unchanged.
		 */
		public String getNickName() {
			Object ref = this.nickName_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.nickName_ = s;
			}
			return s;
		}

		/**
		 * Encodes a String once to UTF-8 and caches the bytes for writes.
		 */
		public ByteString getNickNameBytes() {
			Object ref = this.nickName_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.nickName_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int USERLOGO_FIELD_NUMBER = 6;
		private Object userLogo_;

		public boolean hasUserLogo() {
			return (this.bitField0_ & 0x20) == 32;
		}

		/**
		 * Lazy decode of field 6, caching only valid UTF-8.
		 */
		public String getUserLogo() {
			Object ref = this.userLogo_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.userLogo_ = s;
			}
			return s;
		}

		public ByteString getUserLogoBytes() {
			Object ref = this.userLogo_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.userLogo_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int ADDTIME_FIELD_NUMBER = 7;
		/**
		 * Kept as an uninterpreted string; no parsing of its content happens here.
		 */
		private Object addTime_;

		public boolean hasAddTime() {
			return (this.bitField0_ & 0x40) == 64;
		}

		/**
		 * Lazy decode of field 7 on the same terms as the other string getters.
		 */
		public String getAddTime() {
			Object ref = this.addTime_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.addTime_ = s;
			}
			return s;
		}

		public ByteString getAddTimeBytes() {
			Object ref = this.addTime_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.addTime_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int CONTENT_FIELD_NUMBER = 8;
		private Object content_;

		public boolean hasContent() {
			return (this.bitField0_ & 0x80) == 128;
		}

		/**
		 * Lazy decode of field 8, caching only valid UTF-8.
		 */
		public String getContent() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.content_ = s;
			}
			return s;
		}

		public ByteString getContentBytes() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.content_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		/**
		 * Zero and empty-string defaults for all eight fields.
		 */
		private void initFields() {
			this.photoDiscussId_ = 0L;
			this.photoId_ = 0L;
			this.parentId_ = 0L;
			this.userId_ = 0L;
			this.nickName_ = "";
			this.userLogo_ = "";
			this.addTime_ = "";
			this.content_ = "";
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes fields 1 to 8 in ascending order, each only when its bit is set, then unknown
		 * fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoDiscussId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeSInt64(2, this.photoId_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeSInt64(3, this.parentId_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.writeSInt64(4, this.userId_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				output.writeBytes(5, getNickNameBytes());
			}
			if ((this.bitField0_ & 0x20) == 32) {
				output.writeBytes(6, getUserLogoBytes());
			}
			if ((this.bitField0_ & 0x40) == 64) {
				output.writeBytes(7, getAddTimeBytes());
			}
			if ((this.bitField0_ & 0x80) == 128) {
				output.writeBytes(8, getContentBytes());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * photoDiscussId 7 has zigzag 14, size 2; nickName "Al" gives 1 + 1 + 2 = 4; a 200-byte
		 * content needs a two-byte length, giving 1 + 2 + 200 = 203; total 209.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeSInt64Size(1,
						this.photoDiscussId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream
						.computeSInt64Size(2, this.photoId_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream
						.computeSInt64Size(3, this.parentId_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += CodedOutputStream.computeSInt64Size(4,
						this.userId_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				size += CodedOutputStream.computeBytesSize(5,
						getNickNameBytes());
			}
			if ((this.bitField0_ & 0x20) == 32) {
				size += CodedOutputStream.computeBytesSize(6,
						getUserLogoBytes());
			}
			if ((this.bitField0_ & 0x40) == 64) {
				size += CodedOutputStream.computeBytesSize(7,
						getAddTimeBytes());
			}
			if ((this.bitField0_ & 0x80) == 128) {
				size += CodedOutputStream.computeBytesSize(8,
						getContentBytes());
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static SCommentInfo parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SCommentInfo parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SCommentInfo parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SCommentInfo parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SCommentInfo parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SCommentInfo parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; null on an exhausted stream.
		 */
		public static SCommentInfo parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static SCommentInfo parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static SCommentInfo parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static SCommentInfo parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(
				Fphoto.SCommentInfo prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of SCommentInfo; string fields hold String or ByteString.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.SCommentInfo.Builder>
				implements Fphoto.SCommentInfoOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.SCommentInfo.class,
								Fphoto.SCommentInfo.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.SCommentInfo.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			private int bitField0_;
			private long photoDiscussId_;
			private long photoId_;
			private long parentId_;
			private long userId_;
			private Object nickName_ = "";

			/**
			 * Clears all eight fields; masks -17, -33, -65 and -129 remove bits 0x10 to 0x80.
			 */
			public Builder clear() {
				super.clear();
				this.photoDiscussId_ = 0L;
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				this.bitField0_ &= -3;
				this.parentId_ = 0L;
				this.bitField0_ &= -5;
				this.userId_ = 0L;
				this.bitField0_ &= -9;
				this.nickName_ = "";
				this.bitField0_ &= -17;
				this.userLogo_ = "";
				this.bitField0_ &= -33;
				this.addTime_ = "";
				this.bitField0_ &= -65;
				this.content_ = "";
				this.bitField0_ &= -129;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor;
			}

			public Fphoto.SCommentInfo getDefaultInstanceForType() {
				return Fphoto.SCommentInfo.getDefaultInstance();
			}

			public Fphoto.SCommentInfo build() {
				Fphoto.SCommentInfo result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies all eight values and translates only the set bits into the result.
			 */
			public Fphoto.SCommentInfo buildPartial() {
				Fphoto.SCommentInfo result = new Fphoto.SCommentInfo(
						this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoDiscussId_ = this.photoDiscussId_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.photoId_ = this.photoId_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.parentId_ = this.parentId_;
				if ((from_bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.userId_ = this.userId_;
				if ((from_bitField0_ & 0x10) == 16) {
					to_bitField0_ |= 16;
				}
				result.nickName_ = this.nickName_;
				if ((from_bitField0_ & 0x20) == 32) {
					to_bitField0_ |= 32;
				}
				result.userLogo_ = this.userLogo_;
				if ((from_bitField0_ & 0x40) == 64) {
					to_bitField0_ |= 64;
				}
				result.addTime_ = this.addTime_;
				if ((from_bitField0_ & 0x80) == 128) {
					to_bitField0_ |= 128;
				}
				result.content_ = this.content_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.SCommentInfo)) {
					return mergeFrom((Fphoto.SCommentInfo) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Scalar fields go through their setters; string fields copy the raw reference and set
			 * bits directly.
			 */
			public Builder mergeFrom(Fphoto.SCommentInfo other) {
				if (other == Fphoto.SCommentInfo
						.getDefaultInstance())
					return this;
				if (other.hasPhotoDiscussId()) {
					setPhotoDiscussId(other.getPhotoDiscussId());
				}
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				if (other.hasParentId()) {
					setParentId(other.getParentId());
				}
				if (other.hasUserId()) {
					setUserId(other.getUserId());
				}
				if (other.hasNickName()) {
					this.bitField0_ |= 16;
					this.nickName_ = other.nickName_;
					onChanged();
				}
				if (other.hasUserLogo()) {
					this.bitField0_ |= 32;
					this.userLogo_ = other.userLogo_;
					onChanged();
				}
				if (other.hasAddTime()) {
					this.bitField0_ |= 64;
					this.addTime_ = other.addTime_;
					onChanged();
				}
				if (other.hasContent()) {
					this.bitField0_ |= 128;
					this.content_ = other.content_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses and merges, keeping partial results after a parse error.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.SCommentInfo parsedMessage = null;
				try {
					parsedMessage = Fphoto.SCommentInfo.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.SCommentInfo) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public boolean hasPhotoDiscussId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoDiscussId() {
				return this.photoDiscussId_;
			}

			/**
			 * Marks field 1 present even for 0.
			 */
			public Builder setPhotoDiscussId(long value) {
				this.bitField0_ |= 1;
				this.photoDiscussId_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoDiscussId() {
				this.bitField0_ &= -2;
				this.photoDiscussId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			public Builder setPhotoId(long value) {
				this.bitField0_ |= 2;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoId() {
				this.bitField0_ &= -3;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasParentId() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public long getParentId() {
				return this.parentId_;
			}

			public Builder setParentId(long value) {
				this.bitField0_ |= 4;
				this.parentId_ = value;
				onChanged();
				return this;
			}

			public Builder clearParentId() {
				this.bitField0_ &= -5;
				this.parentId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasUserId() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public long getUserId() {
				return this.userId_;
			}

			public Builder setUserId(long value) {
				this.bitField0_ |= 8;
				this.userId_ = value;
				onChanged();
				return this;
			}

			public Builder clearUserId() {
				this.bitField0_ &= -9;
				this.userId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasNickName() {
				return (this.bitField0_ & 0x10) == 16;
			}

			/**
			 * Decodes stored bytes and caches the String without a UTF-8 check.
			 */
			public String getNickName() {
				Object ref = this.nickName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.nickName_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getNickNameBytes() {
				Object ref = this.nickName_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.nickName_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Rejects null before changing any state, then marks field 5 present.
			 */
			public Builder setNickName(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 16;
				this.nickName_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x10 and restores "" from the default instance.
			 */
			public Builder clearNickName() {
				this.bitField0_ &= -17;
				this.nickName_ = Fphoto.SCommentInfo
						.getDefaultInstance().getNickName();
				onChanged();
				return this;
			}

			/**
			 * Stores raw bytes for field 5 without validation.
			 */
			public Builder setNickNameBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 16;
				this.nickName_ = value;
				onChanged();
				return this;
			}

			private Object userLogo_ = "";

			public boolean hasUserLogo() {
				return (this.bitField0_ & 0x20) == 32;
			}

			public String getUserLogo() {
				Object ref = this.userLogo_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.userLogo_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getUserLogoBytes() {
				Object ref = this.userLogo_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.userLogo_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			public Builder setUserLogo(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 32;
				this.userLogo_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x20 and restores the empty default.
			 */
			public Builder clearUserLogo() {
				this.bitField0_ &= -33;
				this.userLogo_ = Fphoto.SCommentInfo
						.getDefaultInstance().getUserLogo();
				onChanged();
				return this;
			}

			public Builder setUserLogoBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 32;
				this.userLogo_ = value;
				onChanged();
				return this;
			}

			private Object addTime_ = "";

			public boolean hasAddTime() {
				return (this.bitField0_ & 0x40) == 64;
			}

			public String getAddTime() {
				Object ref = this.addTime_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.addTime_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getAddTimeBytes() {
				Object ref = this.addTime_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.addTime_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Stores any non-null String for field 7; no format is checked.
			 */
			public Builder setAddTime(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 64;
				this.addTime_ = value;
				onChanged();
				return this;
			}

			public Builder clearAddTime() {
				this.bitField0_ &= -65;
				this.addTime_ = Fphoto.SCommentInfo
						.getDefaultInstance().getAddTime();
				onChanged();
				return this;
			}

			public Builder setAddTimeBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 64;
				this.addTime_ = value;
				onChanged();
				return this;
			}

			private Object content_ = "";

			public boolean hasContent() {
				return (this.bitField0_ & 0x80) == 128;
			}

			public String getContent() {
				Object ref = this.content_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.content_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getContentBytes() {
				Object ref = this.content_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.content_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Rejects null, then marks field 8 present even for an empty string.
			 */
			public Builder setContent(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 128;
				this.content_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x80 and restores "".
			 */
			public Builder clearContent() {
				this.bitField0_ &= -129;
				this.content_ = Fphoto.SCommentInfo
						.getDefaultInstance().getContent();
				onChanged();
				return this;
			}

			public Builder setContentBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 128;
				this.content_ = value;
				onChanged();
				return this;
			}
		}

		static {
			// Gives the default instance "" rather than null in its string fields.
			Fphoto.SCommentInfo.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by SCommentInfo and its Builder.
	 */
	public static abstract interface SCommentInfoOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoDiscussId();

		public abstract long getPhotoDiscussId();

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();

		public abstract boolean hasParentId();

		public abstract long getParentId();

		public abstract boolean hasUserId();

		public abstract long getUserId();

		public abstract boolean hasNickName();

		public abstract String getNickName();

		public abstract ByteString getNickNameBytes();

		public abstract boolean hasUserLogo();

		public abstract String getUserLogo();

		public abstract ByteString getUserLogoBytes();

		public abstract boolean hasAddTime();

		public abstract String getAddTime();

		public abstract ByteString getAddTimeBytes();

		public abstract boolean hasContent();

		public abstract String getContent();

		public abstract ByteString getContentBytes();
	}

	/**
	 * Message with optional sint64 values at fields 1 and 2 and an optional string at field 3; its
	 * descriptor is at message-type index 0.
	 */
	public static final class CSetComment extends GeneratedMessage
			implements CSetCommentOrBuilder {
		private CSetComment(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSetComment(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		private static final CSetComment defaultInstance = new CSetComment(
				true);

		public static CSetComment getDefaultInstance() {
			return defaultInstance;
		}

		public CSetComment getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads the three fields until end of input; the last occurrence of each wins.
		 */
		private CSetComment(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet
					.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					default:
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							done = true;
						}
						break;
					// Tags 8 and 16 are fields 1 and 2 as zigzag varints.
					case 8:
						this.bitField0_ |= 1;
						this.photoId_ = input.readSInt64();
						break;
					case 16:
						this.bitField0_ |= 2;
						this.userId_ = input.readSInt64();
						break;
					// Tag 26 is field 3, length-delimited, kept as raw bytes.
					case 26:
						this.bitField0_ |= 4;
						this.content_ = input.readBytes();
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							Fphoto.CSetComment.class,
							Fphoto.CSetComment.Builder.class);
		}

		public static Parser<CSetComment> PARSER = new AbstractParser<CSetComment>() {
			public Fphoto.CSetComment parsePartialFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Fphoto.CSetComment(input,
						extensionRegistry);
			}
		};

		public Parser<CSetComment> getParserForType() {
			return PARSER;
		}

		private int bitField0_;
		public static final int PHOTOID_FIELD_NUMBER = 1;
		private long photoId_;

		public boolean hasPhotoId() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public long getPhotoId() {
			return this.photoId_;
		}

		public static final int USERID_FIELD_NUMBER = 2;
		private long userId_;

		public boolean hasUserId() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public long getUserId() {
			return this.userId_;
		}

		public static final int CONTENT_FIELD_NUMBER = 3;
		private Object content_;

		public boolean hasContent() {
			return (this.bitField0_ & 0x4) == 4;
		}

		/**
		 * Decodes and caches the String only when the bytes are valid UTF-8.
		 */
		public String getContent() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.content_ = s;
			}
			return s;
		}

		public ByteString getContentBytes() {
			Object ref = this.content_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.content_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		private void initFields() {
			this.photoId_ = 0L;
			this.userId_ = 0L;
			this.content_ = "";
		}

		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == -1) {
				this.memoizedIsInitialized = 1;
				return true;
			}
			return isInitialized == 1;
		}

		/**
		 * Writes fields 1 to 3 when present, then unknown fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeSInt64(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeSInt64(2, this.userId_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getContentBytes());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * photoId 300 has zigzag 600, two varint bytes, size 3; userId 0 when present costs 2;
		 * content "ok" costs 4; total 9.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream
						.computeSInt64Size(1, this.photoId_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeSInt64Size(2,
						this.userId_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeBytesSize(3,
						getContentBytes());
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CSetComment parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSetComment parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSetComment parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSetComment parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSetComment parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSetComment parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; null on an exhausted stream.
		 */
		public static CSetComment parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSetComment parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSetComment parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSetComment parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(
				Fphoto.CSetComment prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSetComment.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Fphoto.CSetComment.Builder>
				implements Fphoto.CSetCommentOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								Fphoto.CSetComment.class,
								Fphoto.CSetComment.Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (Fphoto.CSetComment.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			private int bitField0_;
			private long photoId_;
			private long userId_;
			private Object content_ = "";

			/**
			 * Clears all three fields and bits 0x1, 0x2 and 0x4.
			 */
			public Builder clear() {
				super.clear();
				this.photoId_ = 0L;
				this.bitField0_ &= -2;
				this.userId_ = 0L;
				this.bitField0_ &= -3;
				this.content_ = "";
				this.bitField0_ &= -5;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_descriptor;
			}

			public Fphoto.CSetComment getDefaultInstanceForType() {
				return Fphoto.CSetComment.getDefaultInstance();
			}

			public Fphoto.CSetComment build() {
				Fphoto.CSetComment result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies values and only the set presence bits into a fresh result.
			 */
			public Fphoto.CSetComment buildPartial() {
				Fphoto.CSetComment result = new Fphoto.CSetComment(
						this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;

				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.photoId_ = this.photoId_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.userId_ = this.userId_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.content_ = this.content_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other) {
				if ((other instanceof Fphoto.CSetComment)) {
					return mergeFrom((Fphoto.CSetComment) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Present scalars go through setters; the string reference is copied directly.
			 */
			public Builder mergeFrom(Fphoto.CSetComment other) {
				if (other == Fphoto.CSetComment
						.getDefaultInstance())
					return this;
				if (other.hasPhotoId()) {
					setPhotoId(other.getPhotoId());
				}
				if (other.hasUserId()) {
					setUserId(other.getUserId());
				}
				if (other.hasContent()) {
					this.bitField0_ |= 4;
					this.content_ = other.content_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Parses and merges, merging a partial result before rethrowing.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				Fphoto.CSetComment parsedMessage = null;
				try {
					parsedMessage = Fphoto.CSetComment.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (Fphoto.CSetComment) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public boolean hasPhotoId() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public long getPhotoId() {
				return this.photoId_;
			}

			public Builder setPhotoId(long value) {
				this.bitField0_ |= 1;
				this.photoId_ = value;
				onChanged();
				return this;
			}

			public Builder clearPhotoId() {
				this.bitField0_ &= -2;
				this.photoId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasUserId() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public long getUserId() {
				return this.userId_;
			}

			/**
			 * Marks field 2 present, including for 0.
			 */
			public Builder setUserId(long value) {
				this.bitField0_ |= 2;
				this.userId_ = value;
				onChanged();
				return this;
			}

			public Builder clearUserId() {
				this.bitField0_ &= -3;
				this.userId_ = 0L;
				onChanged();
				return this;
			}

			public boolean hasContent() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public String getContent() {
				Object ref = this.content_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.content_ = s;
					return s;
				}
				return (String) ref;
			}

			public ByteString getContentBytes() {
				Object ref = this.content_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.content_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Rejects null, then marks field 3 present.
			 */
			public Builder setContent(String value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 4;
				this.content_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x4 and restores the default "".
			 */
			public Builder clearContent() {
				this.bitField0_ &= -5;
				this.content_ = Fphoto.CSetComment
						.getDefaultInstance().getContent();
				onChanged();
				return this;
			}

			/**
			 * Stores raw bytes for field 3 without validation.
			 */
			public Builder setContentBytes(ByteString value) {
				if (value == null) throw new NullPointerException();
				this.bitField0_ |= 4;
				this.content_ = value;
				onChanged();
				return this;
			}
		}

		static {
			// Fills the default instance's fields after it is created.
			Fphoto.CSetComment.defaultInstance.initFields();
		}
	}

	/**
	 * Read API shared by CSetComment and its Builder.
	 */
	public static abstract interface CSetCommentOrBuilder extends
			MessageOrBuilder {

		public abstract boolean hasPhotoId();

		public abstract long getPhotoId();

		public abstract boolean hasUserId();

		public abstract long getUserId();

		public abstract boolean hasContent();

		public abstract String getContent();

		public abstract ByteString getContentBytes();
	}

	/**
	 * Descriptor and accessor-table fields for each message type, null until the assigner below
	 * fills them during static initialization of Fphoto.
	 */
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_CSetComment_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CSetComment_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_SCommentInfo_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CGetCommentList_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_SGetCommetList_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CDeletePhoto_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CPhotoQuestion_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CAddPhoto_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_SAddPhoto_fieldAccessorTable;
	/**
	 * The file-level descriptor, set by the assigner.
	 */
	private static Descriptors.FileDescriptor descriptor;

	/**
	 * Returns the file descriptor built in the static block; the message types' descriptors are
	 * all taken from it.
	 */
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		// Serialized descriptor data split into string literals and joined; the library parses it
		// and the code here does not read it directly.
		String[] descriptorData = { "\n\ffphoto.proto\022\024com.kugou.proto.show\032\rfcom" + "mon.proto\"?\n\013CSetComment\022\017\n\007photoId\030"
				+ "\001 \001(\022\022\016\n\006userId\030\002 \001(\022\022\017\n\007content\030\003 \001(\t\"" + "\237\001\n\fSCommentInfo\022\026\n\016photoDiscussId\030\001 \001(" + "\022\022\017\n\007photoId\030\002 \001(\022\022\020\n\bparentId\030\003 \001(\022\022\016" + "\n\006userId\030\004 \001(\022\022\020\n\bnickName\030\005 \001(\t\022\020\n\buser"
				+ "Logo\030\006 \001(\t\022\017\n\007addTime\030\007 \001(\t\022\017\n\007content\030"
				+ "\b \001(\t\"B\n\017CGetCommentList\022\017\n\007photoId\030\001 \001" + "(\022\022\f\n\004page\030\002 \001(\021\022\020\n\bpageSize\030\003 \001(\021\"Y\n\016S"
				+ "GetCommetList\0228\n\014sCommentInfo\030\001 \003(\0132\".co" + "m.kugou.proto.show.SCommentInfo\022\r\n\005coun"
				+ "t\030\002 \001(\021\"\037\n\014CDeletePhoto\022\017\n\007photoId\030\001 \001(" + "\022\"P\n\016CPhotoQuestion\022\017\n\007photoId\030\001 \001(\022\022\017\n" + "\007content\030\002 \001(\t\022\n\n\002qq\030\003 \001(\t\022\020\n\btoUserId\030"
				+ "\004 \001(\022\">\n\tCAddPhoto\022\021\n\tphotoName\030\001 \001(\t\022\013\n" + "\003url\030\002 \001(\t\022\021\n\tphotoSize\030\003 \001(\021\"\034\n\tSAddPh" + "oto\022\017\n\007photoId\030\001 \001(\022" };
		// Callback the library runs once after building the file descriptor, storing it and
		// binding each message type's descriptor and accessor table.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				Fphoto.descriptor = root;
				// Indexes follow the order of message types in the descriptor data: 0 is
				// CSetComment through 7 is SAddPhoto, so reordering either side would bind the
				// wrong descriptor.
				Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(0);
				// Each name is the stem the reflection table combines with get, has and set to
				// find methods, listed in field order.
				Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_CSetComment_descriptor,
						new String[] { "PhotoId", "UserId", "Content" });
				Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(1);
				// Eight stems for SCommentInfo's eight fields, matching the getter names such as
				// getPhotoDiscussId.
				Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_SCommentInfo_descriptor,
						new String[] { "PhotoDiscussId", "PhotoId", "ParentId",
								"UserId", "NickName", "UserLogo", "AddTime", "Content" });

				Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(2);
				Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_CGetCommentList_descriptor,
						new String[] { "PhotoId", "Page", "PageSize" });
				Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(3);
				// The repeated field's stem leads the table to list-style methods such as
				// getSCommentInfoList and getSCommentInfoCount.
				Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_SGetCommetList_descriptor,
						new String[] { "SCommentInfo", "Count" });
				Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(4);
				Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_CDeletePhoto_descriptor,
						new String[] { "PhotoId" });
				Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(5);
				Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_CPhotoQuestion_descriptor,
						new String[] { "PhotoId", "Content", "Qq", "ToUserId" });
				Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(6);
				Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_CAddPhoto_descriptor,
						new String[] { "PhotoName", "Url", "PhotoSize" });
				Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor = Fphoto
						.getDescriptor().getMessageTypes().get(7);
				Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Fphoto.internal_static_com_zaltatro_proto_show_SAddPhoto_descriptor,
						new String[] { "PhotoId" });
				// Returns null because no extensions need registering for this file.
				return null;
			}
		};
		// Parses the descriptor data, resolves the single dependency supplied by
		// Fcommon.getDescriptor, then calls the assigner to fill the fields above.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData,
				new Descriptors.FileDescriptor[] { Fcommon.getDescriptor() },
				assigner);
	}
}
