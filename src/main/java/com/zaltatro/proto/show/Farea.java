/*
 * Defines five protocol buffer message types, each with a Builder and a read-only OrBuilder
 * interface: Province with six optional scalar or string fields, Area with a position id, a
 * position name and a list of Province, SAllArea with a list of Area, SHotArea with a list of
 * Province, and CHotArea with no fields. Every type reads its descriptor and reflection table from
 * static fields of the outer class. The outer class's static initializer fills those fields once,
 * building a file descriptor from serialized data plus the Fcommon descriptor. Bytes come in
 * through each type's PARSER, which drives a private constructor that loops over wire tags, and go
 * out through writeTo, which first memoizes getSerializedSize. Built messages are not changed
 * afterwards by any shown code, while builders use bit masks to track which optional fields are
 * set and whether each list is privately owned, and copy a shared list before writing to it.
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
 * Holder for the file descriptor and the nested message classes; it has only static members, and
 * the private constructor keeps it from being instantiated.
 */
public final class Farea {
    private Farea() {
    }

    /**
     * Does nothing: the shown schema adds no extensions, so callers may pass any registry and it
     * is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry ext) {
    }

    /**
     * Each descriptor and accessor-table pair below stays null until the assigner callback in the
     * static block runs; reading them through any message's getDescriptor forces this class to
     * initialize first, so the nested types never see the null values.
     */
    private static Descriptors.Descriptor
            internal_static_com_zaltatro_proto_show_Province_descriptor;
    /**
     * Reflection table for Province, built from its descriptor and the list of camel-case field
     * names; it binds lazily to the message and builder classes on first use.
     */
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_Province_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_zaltatro_proto_show_Area_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_Area_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_zaltatro_proto_show_SAllArea_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_SAllArea_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_zaltatro_proto_show_CHotArea_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_CHotArea_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_zaltatro_proto_show_SHotArea_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_com_zaltatro_proto_show_SHotArea_fieldAccessorTable;

    /**
     * Returns the file-level descriptor, which the assigner stores; any code that runs during
     * class initialization before the assigner has fired would see null here.
     */
    public static Descriptors.FileDescriptor
            getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned only inside the assigner lambda, not at declaration, because the library builds the
     * descriptor and hands it back through that callback.
     */
    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor of the whole schema, held as string literals. Message types inside
        // it are found by position, so the assigner's get(0) through get(4) depend on its order;
        // change it only together with those indexes.
        java.lang.String[] descriptorData = {
                "\n\013farea.proto\022\024com.kugou.proto.show\032\rfcomm" +
                        "on.proto\"w\n\010Province\022\024\n\014areaPosition\030\001 \001" +
                        "(\021\022\016\n\006areaId\030\002 \001(\021\022\020\n\010areaName\030\003 \001(\t\022\020\n\010a" +
                        "reaCode\030\004 \001(\021\022\021\n\tstarCount\030\005 \001(\021\022\016\n\006stat" +
                        "us\030\006 \001(\021\"b\n\004Area\022\022\n\npositionId\030\001 \001(\021\022\024\n\f" +
                        "positionName\030\002 \001(\t\0220\n\010province\030\003 \003(\0132\036.c" +
                        "om.kugou.proto.show.Province\"4\n\010SAllArea\022" +
                        "(\n\004area\030\001 \003(\0132\032.com.kugou.proto.show.Area" +
                        "\"\n\n\010CHotArea\"<\n\010SHotArea\0220\n\010province\030\001 \003" +
                        "(\0132\036.com.kugou.proto.show.Province"
        };
        // Callback the library invokes once the descriptor has been built; it publishes the root
        // descriptor and derives every per-message descriptor and accessor table from it.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                root -> {
                    // Must be stored first, because each following line reaches the root through
                    // getDescriptor(), which reads this field.
                    descriptor = root;
                    // Index 0 is the first message in the serialized data; Area, SAllArea,
                    // CHotArea and SHotArea follow at 1 through 4, matching the nested classes
                    // that read these fields.
                    internal_static_com_zaltatro_proto_show_Province_descriptor =
                            getDescriptor().getMessageTypes().get(0);
                    // The names are method suffixes used to find accessors by reflection, so
                    // "AreaPosition" pairs with hasAreaPosition, getAreaPosition and
                    // setAreaPosition; the array order must follow the field order in the
                    // descriptor.
                    internal_static_com_zaltatro_proto_show_Province_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            internal_static_com_zaltatro_proto_show_Province_descriptor,
                            new String[]{"AreaPosition", "AreaId", "AreaName", "AreaCode", "StarCount", "Status",});
                    // Second message type; its three names cover two scalar fields and the
                    // repeated Province list, whose reflective accessors use the getProvinceList
                    // and getProvinceCount style of names.
                    internal_static_com_zaltatro_proto_show_Area_descriptor =
                            getDescriptor().getMessageTypes().get(1);
                    internal_static_com_zaltatro_proto_show_Area_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            internal_static_com_zaltatro_proto_show_Area_descriptor,
                            new String[]{"PositionId", "PositionName", "Province",});
                    // Third message type, with a single repeated field whose accessors are
                    // resolved from the "Area" suffix.
                    internal_static_com_zaltatro_proto_show_SAllArea_descriptor =
                            getDescriptor().getMessageTypes().get(2);
                    internal_static_com_zaltatro_proto_show_SAllArea_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            internal_static_com_zaltatro_proto_show_SAllArea_descriptor,
                            new String[]{"Area",});
                    // Fourth message type; its accessor table gets an empty name array because the
                    // type declares no fields.
                    internal_static_com_zaltatro_proto_show_CHotArea_descriptor =
                            getDescriptor().getMessageTypes().get(3);
                    internal_static_com_zaltatro_proto_show_CHotArea_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            internal_static_com_zaltatro_proto_show_CHotArea_descriptor,
                            new String[]{});
                    // Fifth message type, holding one repeated Province field, so its reflection
                    // code resolves getProvinceList and related methods on SHotArea.
                    internal_static_com_zaltatro_proto_show_SHotArea_descriptor =
                            getDescriptor().getMessageTypes().get(4);
                    internal_static_com_zaltatro_proto_show_SHotArea_fieldAccessorTable = new
                            GeneratedMessage.FieldAccessorTable(
                            internal_static_com_zaltatro_proto_show_SHotArea_descriptor,
                            new String[]{"Province",});
                    // Returning null tells the library there is no extension registry to apply to
                    // this file.
                    return null;
                };
        // Builds the descriptor from the data and the dependency array, then calls the assigner.
        // Calling Fcommon.getDescriptor() here forces that class to initialize first, so its types
        // are resolvable when this file's descriptor is cross-linked.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        Fcommon.getDescriptor(),
                }, assigner);
    }


    /**
     * Protobuf type {@code com.zaltatro.proto.show.Province}
     */
    public static final class Province extends
            GeneratedMessage
            implements ProvinceOrBuilder {
        // Use Province.newBuilder() to construct.
        private Province(GeneratedMessage.Builder<?> builder) {
            // Used only by Province.Builder.buildPartial; the base constructor records the builder
            // context, and the field values are copied in by buildPartial after this returns.
            super(builder);
            // Unknown fields gathered by the builder, from merges or parsing, travel into the
            // built message so writeTo can emit them again.
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * The flag argument exists only to select this overload; it skips field setup, and the
         * static block calls initFields on the default instance afterwards.
         */
        private Province(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty message, created once when the class initializes; builders compare against
         * it by identity to skip merges that would change nothing.
         */
        private static final Province defaultInstance;

        public static Province getDefaultInstance() {
            return defaultInstance;
        }

        public Province getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Holds every tag the parser did not recognize, kept byte-for-byte so that re-serializing
         * does not drop data from newer senders.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
                getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parsing constructor, reached only through PARSER; it reads tag after tag until end of
         * input or an end-group tag, setting the presence bit for each known field it reads.
         */
        private Province(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets the defaults first, so a field absent from the input reads as 0 or "" instead
            // of Java's null.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A tag packs the field number and wire type as number * 8 + type; readTag
                    // returns 0 when the input is exhausted.
                    int tag = input.readTag();
                    switch (tag) {
                        // A zero tag marks the end of the message; it can never be a real field
                        // because field numbers start at 1.
                        case 0:
                            done = true;
                            break;
                        // Any unrecognized tag is copied into the unknown-field set;
                        // parseUnknownField returns false on an end-group tag, which also ends
                        // this message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0 (varint), since 1 * 8 + 0 = 8; if the
                        // field occurs twice in the input the later value overwrites the earlier
                        // one.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            // sint32 values arrive ZigZag-encoded, so a small negative number
                            // stays short on the wire: a raw varint 5 decodes to -3 and 4 decodes
                            // to 2.
                            areaPosition_ = input.readSInt32();
                            break;
                        }
                        // Tag 16 is field 2 as a varint (2 * 8 + 0).
                        case 16: {
                            bitField0_ |= 0x00000002;
                            areaId_ = input.readSInt32();
                            break;
                        }
                        // Tag 26 is field 3 with wire type 2, length-delimited (3 * 8 + 2); the
                        // raw bytes are kept, and turning them into a String is deferred to
                        // getAreaName.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            areaName_ = input.readBytes();
                            break;
                        }
                        // Tag 32 is field 4 (4 * 8 + 0).
                        case 32: {
                            bitField0_ |= 0x00000008;
                            areaCode_ = input.readSInt32();
                            break;
                        }
                        // Tag 40 is field 5 (5 * 8 + 0).
                        case 40: {
                            bitField0_ |= 0x00000010;
                            starCount_ = input.readSInt32();
                            break;
                        }
                        // Tag 48 is field 6 (6 * 8 + 0).
                        case 48: {
                            bitField0_ |= 0x00000020;
                            status_ = input.readSInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the half-filled message to the exception, so Builder.mergeFrom can
                // still merge whatever was read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other I/O failure is rewrapped as a protocol exception, keeping the single
                // checked exception type that PARSER declares.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so the unfinished message attached to an
                // exception still has a usable unknown-field set.
                this.unknownFields = unknownFields.build();
                // Freezes extension storage as the base class requires; this type declares no
                // extensions.
                makeExtensionsImmutable();
            }
        }

        /**
         * Static accessor for the Province descriptor; it reads the outer class's field, which
         * triggers that class's initializer on first use.
         */
        public static final Descriptors.Descriptor
                getDescriptor() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Province_descriptor;
        }

        /**
         * Ensures the reflection table is bound to Province and Province.Builder before returning
         * it; the base class uses it for reflective get and set by field descriptor.
         */
        protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Province_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.zaltatro.proto.show.Farea.Province.class, com.zaltatro.proto.show.Farea.Province.Builder.class);
        }

        /**
         * Entry point for every parse path of this type. parsePartialFrom skips the initialization
         * check; the AbstractParser parseFrom variants run that check after calling it.
         */
        public static Parser<Province> PARSER =
                new AbstractParser<Province>() {
                    @Override
                    public Province parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Province(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<Province> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits for the six optional fields: 0x01 areaPosition, 0x02 areaId, 0x04
         * areaName, 0x08 areaCode, 0x10 starCount, 0x20 status. A field counts as present only
         * when its bit is set.
         */
        private int bitField0_;
        /**
         * Field numbers match the tags in the parsing switch: tag = number * 8 + wire type, so
         * field 1 read as a varint gives tag 8.
         */
        public static final int AREAPOSITION_FIELD_NUMBER = 1;
        private int areaPosition_;

        /**
         * <pre>
         * 大区位置编号
         * </pre>
         *
         * <code>optional sint32 areaPosition = 1;</code>
         */
        public boolean hasAreaPosition() {
            // Tells an explicit 0 apart from an absent field, since getAreaPosition returns 0 in
            // both cases.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <pre>
         * 大区位置编号
         * </pre>
         *
         * <code>optional sint32 areaPosition = 1;</code>
         */
        public int getAreaPosition() {
            return areaPosition_;
        }

        public static final int AREAID_FIELD_NUMBER = 2;
        private int areaId_;

        /**
         * <code>optional sint32 areaId = 2;</code>
         */
        public boolean hasAreaId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>optional sint32 areaId = 2;</code>
         */
        public int getAreaId() {
            return areaId_;
        }

        public static final int AREANAME_FIELD_NUMBER = 3;
        /**
         * Holds either a String or a ByteString; it starts as the raw bytes after parsing and is
         * swapped for whichever form was last requested.
         */
        private Object areaName_;

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        public boolean hasAreaName() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        public String getAreaName() {
            // Decodes the bytes on first call; if the field was never set, this returns the ""
            // placed by initFields.
            Object ref = areaName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                // Caches the String only when the bytes are valid UTF-8; otherwise the ByteString
                // is kept so writeTo can re-emit the original bytes unchanged, and each call
                // decodes again.
                if (bs.isValidUtf8()) {
                    areaName_ = s;
                }
                return s;
            }
        }

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        public ByteString
                getAreaNameBytes() {
            // Encodes the cached String to UTF-8 and keeps the bytes, so later serialization does
            // not re-encode; "ab" becomes a two-byte ByteString.
            Object ref = areaName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                areaName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int AREACODE_FIELD_NUMBER = 4;
        private int areaCode_;

        /**
         * <code>optional sint32 areaCode = 4;</code>
         */
        public boolean hasAreaCode() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>optional sint32 areaCode = 4;</code>
         */
        public int getAreaCode() {
            return areaCode_;
        }

        public static final int STARCOUNT_FIELD_NUMBER = 5;
        private int starCount_;

        /**
         * <code>optional sint32 starCount = 5;</code>
         */
        public boolean hasStarCount() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>optional sint32 starCount = 5;</code>
         */
        public int getStarCount() {
            return starCount_;
        }

        public static final int STATUS_FIELD_NUMBER = 6;
        private int status_;

        /**
         * <code>optional sint32 status = 6;</code>
         */
        public boolean hasStatus() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * <code>optional sint32 status = 6;</code>
         */
        public int getStatus() {
            return status_;
        }

        /**
         * Default values for every field; used both by the parsing constructor and by the default
         * instance.
         */
        private void initFields() {
            areaPosition_ = 0;
            areaId_ = 0;
            areaName_ = "";
            areaCode_ = 0;
            starCount_ = 0;
            status_ = 0;
        }

        /**
         * Tri-state cache: -1 means not yet computed, 1 means initialized; the shown code never
         * stores 0, since this type has no required fields.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Always ends up true, because no field is required; the cache only saves repeating the
         * check.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present fields in ascending field-number order, then unknown fields; absent
         * optional fields produce no bytes at all.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computes and memoizes the size before writing; nested writers need message sizes for
            // length prefixes, and the cached value makes those lookups cheap.
            getSerializedSize();
            // Only fields whose presence bit is set are written; a message with just areaId = 5
            // emits the two bytes for tag 16 and ZigZag value 10.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeSInt32(1, areaPosition_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeSInt32(2, areaId_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // May convert a cached String to bytes and store them, so the bytes used for
                // sizing and for writing are the same ones.
                output.writeBytes(3, getAreaNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeSInt32(4, areaCode_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeSInt32(5, starCount_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeSInt32(6, status_);
            }
            // Unknown fields are appended after the known ones, preserving any data this parser
            // did not recognize.
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 means not computed; the value is cached on the first call, and no shown code changes
         * the fields afterwards.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums each present field's tag plus value size. For example, with areaPosition = 64 only:
         * 1 tag byte + varint(128) of 2 bytes = 3, plus any unknown-field bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeSInt32Size(1, areaPosition_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeSInt32Size(2, areaId_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // The string field is counted as tag, length prefix and UTF-8 bytes, so "abc"
                // under field 3 takes 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeBytesSize(3, getAreaNameBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeSInt32Size(4, areaCode_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeSInt32Size(5, starCount_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeSInt32Size(6, status_);
            }
            // Unknown fields add their exact encoded size, so writeTo and this sum agree byte for
            // byte.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fixed version id for Java serialization; the actual content goes through the base
         * class's replacement object.
         */
        private static final long serialVersionUID = 0L;

        /**
         * Defers to GeneratedMessage's replacement so Java serialization stores the message in
         * protobuf form rather than its field layout.
         */
        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses a complete message from the given bytes and rejects it if it is not initialized;
         * for this type that check always passes.
         */
        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Same as the ByteString form but for a byte array; trailing bytes are read as further
         * fields, not ignored.
         */
        public static com.zaltatro.proto.show.Farea.Province parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Consumes the stream up to its end as a single message; use parseDelimitedFrom when
         * several messages share one stream.
         */
        public static com.zaltatro.proto.show.Farea.Province parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes; returns null if the
         * stream is already at its end before the prefix.
         */
        public static com.zaltatro.proto.show.Farea.Province parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Province parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Parses from an already-positioned coded stream, reading until a zero tag or an end-group
         * tag.
         */
        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Province parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts a builder with every field unset and every list empty.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's set fields and unknown fields into a fresh builder; the default
         * instance is skipped by the identity check in mergeFrom.
         */
        public static Builder newBuilder(com.zaltatro.proto.show.Farea.Province prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Builder seeded from this message; edits to it never change this message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Called by the reflection and nested-builder machinery; the builder reports its changes
         * to the given parent through onChanged.
         */
        @java.lang.Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.zaltatro.proto.show.Province}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements com.zaltatro.proto.show.Farea.ProvinceOrBuilder {
            /**
             * Same descriptor as Province.getDescriptor, exposed on the builder for reflective
             * callers.
             */
            public static final Descriptors.Descriptor
                    getDescriptor() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Province_descriptor;
            }

            /**
             * Returns the same shared table as the message's, bound to both classes on its first
             * use.
             */
            protected GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Province_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.zaltatro.proto.show.Farea.Province.class, com.zaltatro.proto.show.Farea.Province.Builder.class);
            }

            // Construct using com.zaltatro.proto.show.Farea.Province.newBuilder()
            private Builder() {
                // Used by create(); there is no parent, so change notifications go nowhere.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // Builder nested inside a parent builder; its onChanged calls propagate upward so
                // the parent knows its cached result is stale.
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Province has no message-typed fields, so there are no nested field builders to
             * create even when the base class's flag is set.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and drops its presence bit; super.clear also
             * empties the unknown-field set.
             */
            public Builder clear() {
                super.clear();
                areaPosition_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                areaId_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                areaName_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                areaCode_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                starCount_ = 0;
                bitField0_ = (bitField0_ & ~0x00000010);
                status_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }

            /**
             * Snapshots the current state through buildPartial and merges it into a new builder,
             * so later edits on either side stay independent.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
                    getDescriptorForType() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Province_descriptor;
            }

            public com.zaltatro.proto.show.Farea.Province getDefaultInstanceForType() {
                return com.zaltatro.proto.show.Farea.Province.getDefaultInstance();
            }

            /**
             * Builds and rejects an uninitialized result; with no required fields this never
             * throws here.
             */
            public com.zaltatro.proto.show.Farea.Province build() {
                com.zaltatro.proto.show.Farea.Province result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the builder's fields into a new message. The values are copied whether or not
             * set, while only set fields get their presence bit in the result.
             */
            public com.zaltatro.proto.show.Farea.Province buildPartial() {
                com.zaltatro.proto.show.Farea.Province result = new com.zaltatro.proto.show.Farea.Province(this);
                // Translates the builder's presence bits to the message's; here the bit positions
                // are the same, so 0x01 maps to 0x01.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // Unset fields hold their defaults in the builder, so copying them without a check
                // is harmless.
                result.areaPosition_ = areaPosition_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.areaId_ = areaId_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                // Shares the reference, whether String or ByteString; both are immutable, so the
                // builder and the message can hold the same object.
                result.areaName_ = areaName_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.areaCode_ = areaCode_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.starCount_ = starCount_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.status_ = status_;
                // Set only after all values are copied, so the result's has-methods match exactly
                // the fields marked set here.
                result.bitField0_ = to_bitField0_;
                // Tells the base class a result was produced, so later edits through this builder
                // are reported to a parent again.
                onBuilt();
                return result;
            }

            /**
             * A Province takes the typed fast path; any other message goes through the reflective
             * merge in the base class.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.zaltatro.proto.show.Farea.Province) {
                    return mergeFrom((com.zaltatro.proto.show.Farea.Province) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Overwrites only the fields that other marks as present. If other has areaId = 5 and
             * no status, this builder's areaId becomes 5 and its status is unchanged.
             */
            public Builder mergeFrom(com.zaltatro.proto.show.Farea.Province other) {
                // Identity check: merging the default instance changes nothing, so the per-field
                // checks are skipped.
                if (other == com.zaltatro.proto.show.Farea.Province.getDefaultInstance()) {
                    return this;
                }
                if (other.hasAreaPosition()) {
                    setAreaPosition(other.getAreaPosition());
                }
                if (other.hasAreaId()) {
                    setAreaId(other.getAreaId());
                }
                // Copies the raw object without going through a getter, so no UTF-8 conversion
                // happens during the merge.
                if (other.hasAreaName()) {
                    bitField0_ |= 0x00000004;
                    areaName_ = other.areaName_;
                    onChanged();
                }
                if (other.hasAreaCode()) {
                    setAreaCode(other.getAreaCode());
                }
                if (other.hasStarCount()) {
                    setStarCount(other.getStarCount());
                }
                if (other.hasStatus()) {
                    setStatus(other.getStatus());
                }
                // Unknown fields are merged as well, so tags the parser did not recognize survive
                // toBuilder and mergeFrom round trips.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * The builder has no required fields to check.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message from the stream and merges it in. On failure the partial
             * message attached to the exception is merged in the finally block, and then the
             * exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                com.zaltatro.proto.show.Farea.Province parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers whatever fields the parsing constructor read before it failed, so
                    // the builder keeps them.
                    parsedMessage = (com.zaltatro.proto.show.Farea.Province) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    // parsedMessage stays null only if no partial message could be recovered; in
                    // that case the builder is left unchanged.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side presence bits using the same layout as the message: 0x01 areaPosition
             * through 0x20 status.
             */
            private int bitField0_;

            private int areaPosition_;

            /**
             * <pre>
             * 大区位置编号
             * </pre>
             *
             * <code>optional sint32 areaPosition = 1;</code>
             */
            public boolean hasAreaPosition() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <pre>
             * 大区位置编号
             * </pre>
             *
             * <code>optional sint32 areaPosition = 1;</code>
             */
            public int getAreaPosition() {
                return areaPosition_;
            }

            /**
             * <pre>
             * 大区位置编号
             * </pre>
             *
             * <code>optional sint32 areaPosition = 1;</code>
             */
            public Builder setAreaPosition(int value) {
                // Any int is accepted, including negatives, which ZigZag keeps short; the bit
                // makes the field present even when the value is 0.
                bitField0_ |= 0x00000001;
                areaPosition_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 大区位置编号
             * </pre>
             *
             * <code>optional sint32 areaPosition = 1;</code>
             */
            public Builder clearAreaPosition() {
                // Drops the presence bit and restores 0, so the field is omitted from the next
                // built message.
                bitField0_ = (bitField0_ & ~0x00000001);
                areaPosition_ = 0;
                onChanged();
                return this;
            }

            private int areaId_;

            /**
             * <code>optional sint32 areaId = 2;</code>
             */
            public boolean hasAreaId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>optional sint32 areaId = 2;</code>
             */
            public int getAreaId() {
                return areaId_;
            }

            /**
             * <code>optional sint32 areaId = 2;</code>
             */
            public Builder setAreaId(int value) {
                bitField0_ |= 0x00000002;
                areaId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional sint32 areaId = 2;</code>
             */
            public Builder clearAreaId() {
                bitField0_ = (bitField0_ & ~0x00000002);
                areaId_ = 0;
                onChanged();
                return this;
            }

            /**
             * Starts as "", matching the message default.
             */
            private Object areaName_ = "";

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public boolean hasAreaName() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public String getAreaName() {
                // Decodes the bytes and caches the resulting String. Unlike the message getter,
                // this caches even when the bytes are not valid UTF-8, so a later getAreaNameBytes
                // returns the re-encoded String.
                Object ref = areaName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    areaName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public ByteString
                    getAreaNameBytes() {
                // Converts the String to UTF-8 once and keeps the bytes for reuse by later reads.
                Object ref = areaName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    areaName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public Builder setAreaName(
                    String value) {
                // Null is rejected up front; to unset the field, use clearAreaName.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                areaName_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public Builder clearAreaName() {
                bitField0_ = (bitField0_ & ~0x00000004);
                // Restores the default instance's value, which initFields set to "".
                areaName_ = getDefaultInstance().getAreaName();
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 大区名称
             * </pre>
             *
             * <code>optional string areaName = 3;</code>
             */
            public Builder setAreaNameBytes(
                    ByteString value) {
                // Stores the bytes as given with no UTF-8 check; getAreaName later decodes them,
                // and invalid sequences come back as replacement characters.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                areaName_ = value;
                onChanged();
                return this;
            }

            private int areaCode_;

            /**
             * <code>optional sint32 areaCode = 4;</code>
             */
            public boolean hasAreaCode() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>optional sint32 areaCode = 4;</code>
             */
            public int getAreaCode() {
                return areaCode_;
            }

            /**
             * <code>optional sint32 areaCode = 4;</code>
             */
            public Builder setAreaCode(int value) {
                // Marks areaCode present with bit 0x08, even when the value is 0.
                bitField0_ |= 0x00000008;
                areaCode_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional sint32 areaCode = 4;</code>
             */
            public Builder clearAreaCode() {
                bitField0_ = (bitField0_ & ~0x00000008);
                areaCode_ = 0;
                onChanged();
                return this;
            }

            private int starCount_;

            /**
             * <code>optional sint32 starCount = 5;</code>
             */
            public boolean hasStarCount() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>optional sint32 starCount = 5;</code>
             */
            public int getStarCount() {
                return starCount_;
            }

            /**
             * <code>optional sint32 starCount = 5;</code>
             */
            public Builder setStarCount(int value) {
                // Marks starCount present with bit 0x10; negative values are accepted too.
                bitField0_ |= 0x00000010;
                starCount_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional sint32 starCount = 5;</code>
             */
            public Builder clearStarCount() {
                bitField0_ = (bitField0_ & ~0x00000010);
                starCount_ = 0;
                onChanged();
                return this;
            }

            private int status_;

            /**
             * <code>optional sint32 status = 6;</code>
             */
            public boolean hasStatus() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * <code>optional sint32 status = 6;</code>
             */
            public int getStatus() {
                return status_;
            }

            /**
             * <code>optional sint32 status = 6;</code>
             */
            public Builder setStatus(int value) {
                // Marks status present with bit 0x20.
                bitField0_ |= 0x00000020;
                status_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional sint32 status = 6;</code>
             */
            public Builder clearStatus() {
                bitField0_ = (bitField0_ & ~0x00000020);
                status_ = 0;
                onChanged();
                return this;
            }
        }

        static {
            // Runs once at class initialization, after PARSER has been set up; the flag
            // constructor skips field setup, so initFields is called right after.
            defaultInstance = new Province(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by Province and Province.Builder, so list accessors such as
     * getProvinceOrBuilderList can return either a built message or a live builder.
     */
    public interface ProvinceOrBuilder extends
            MessageOrBuilder {

        /**
         * <pre>
         * 大区位置编号
         * </pre>
         *
         * <code>optional sint32 areaPosition = 1;</code>
         */
        boolean hasAreaPosition();

        /**
         * <pre>
         * 大区位置编号
         * </pre>
         *
         * <code>optional sint32 areaPosition = 1;</code>
         */
        int getAreaPosition();

        /**
         * <code>optional sint32 areaId = 2;</code>
         */
        boolean hasAreaId();

        /**
         * <code>optional sint32 areaId = 2;</code>
         */
        int getAreaId();

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        boolean hasAreaName();

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        String getAreaName();

        /**
         * <pre>
         * 大区名称
         * </pre>
         *
         * <code>optional string areaName = 3;</code>
         */
        ByteString
        getAreaNameBytes();

        /**
         * <code>optional sint32 areaCode = 4;</code>
         */
        boolean hasAreaCode();

        /**
         * <code>optional sint32 areaCode = 4;</code>
         */
        int getAreaCode();

        /**
         * <code>optional sint32 starCount = 5;</code>
         */
        boolean hasStarCount();

        /**
         * <code>optional sint32 starCount = 5;</code>
         */
        int getStarCount();

        /**
         * <code>optional sint32 status = 6;</code>
         */
        boolean hasStatus();

        /**
         * <code>optional sint32 status = 6;</code>
         */
        int getStatus();
    }

    /**
     * Protobuf type {@code com.zaltatro.proto.show.Area}
     */
    public static final class Area extends
            GeneratedMessage
            implements AreaOrBuilder {
        // Use Area.newBuilder() to construct.
        private Area(GeneratedMessage.Builder<?> builder) {
            // Used only by Area.Builder.buildPartial, which fills in the fields and the province
            // list afterwards.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Builds the default instance; its fields are set by initFields in the static block.
         */
        private Area(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Empty Area with an empty province list, shared by every caller.
         */
        private static final Area defaultInstance;

        public static Area getDefaultInstance() {
            return defaultInstance;
        }

        public Area getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Tags the parser did not recognize, re-emitted by writeTo after the known fields.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
                getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Parses the scalar fields and collects each nested Province record into a list, in wire
         * order.
         */
        private Area(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets province_ to the shared empty list, so a message with no province records never
            // allocates a list.
            initFields();
            // Local flag: bit 0x04 records that province_ has been replaced by a fresh ArrayList
            // that this constructor owns and may append to.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unrecognized tags go to the unknown-field set; an end-group tag
                            // stops the loop.
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 as a ZigZag varint.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            positionId_ = input.readSInt32();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited (2 * 8 + 2); the raw bytes are kept
                        // until getPositionName decodes them.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            positionName_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3, length-delimited; each occurrence adds one Province,
                        // so repeated tags build up the list instead of overwriting it.
                        case 26: {
                            // Allocates the list on the first element only; the shared empty list
                            // from initFields must never be appended to.
                            if ((mutable_bitField0_ & 0x00000004) != 0x00000004) {
                                province_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes with the Province parser, passing the same extension registry
                            // down.
                            province_.add(input.readMessage(Province.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list only if it was allocated here, in the finally block, so even a
                // partial message handed to an exception carries a read-only list.
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    province_ = Collections.unmodifiableList(province_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Static accessor for the Area descriptor, read from the outer class.
         */
        public static final Descriptors.Descriptor
                getDescriptor() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Area_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Area_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.zaltatro.proto.show.Farea.Area.class, com.zaltatro.proto.show.Farea.Area.Builder.class);
        }

        /**
         * Entry point for every parse path of Area; nested Province records are parsed through
         * Province.PARSER.
         */
        public static Parser<Area> PARSER =
                new AbstractParser<Area>() {
                    @Override
                    public Area parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Area(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<Area> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits for the two scalar fields only: 0x01 positionId, 0x02 positionName. The
         * repeated field needs no bit, since an empty list means no elements.
         */
        private int bitField0_;
        public static final int POSITIONID_FIELD_NUMBER = 1;
        private int positionId_;

        /**
         * <pre>
         * 位置ID
         * </pre>
         *
         * <code>optional sint32 positionId = 1;</code>
         */
        public boolean hasPositionId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <pre>
         * 位置ID
         * </pre>
         *
         * <code>optional sint32 positionId = 1;</code>
         */
        public int getPositionId() {
            return positionId_;
        }

        public static final int POSITIONNAME_FIELD_NUMBER = 2;
        /**
         * Holds either a String or a ByteString, switched by the getters below in the same way as
         * Province's name field.
         */
        private Object positionName_;

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        public boolean hasPositionName() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        public String getPositionName() {
            // Returns "" when the field is unset; the String is cached only if the bytes were
            // valid UTF-8, so invalid bytes stay intact for re-serialization.
            Object ref = positionName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    positionName_ = s;
                }
                return s;
            }
        }

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        public ByteString
                getPositionNameBytes() {
            // Replaces a cached String with its UTF-8 bytes and returns them.
            Object ref = positionName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                positionName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int PROVINCE_FIELD_NUMBER = 3;
        /**
         * Always either the shared empty list or an unmodifiable wrapper, whether it came from
         * parsing or from a builder.
         */
        private List<Province> province_;

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        public List<Province> getProvinceList() {
            // Returns the stored list itself; callers cannot modify it, because it is the empty
            // list or an unmodifiable wrapper.
            return province_;
        }

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        public List<? extends ProvinceOrBuilder>
        getProvinceOrBuilderList() {
            return province_;
        }

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        public int getProvinceCount() {
            // Number of province elements; 0 when none were parsed or added.
            return province_.size();
        }

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        public Province getProvince(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
            return province_.get(index);
        }

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        public ProvinceOrBuilder getProvinceOrBuilder(
                int index) {
            return province_.get(index);
        }

        /**
         * Defaults: 0, "", and the shared immutable empty list.
         */
        private void initFields() {
            positionId_ = 0;
            positionName_ = "";
            province_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Always true after the first call: Area has no required fields, and nested Province
         * messages have none either.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the present scalars, then one tag-3 record per province in list order, then the
         * unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Caches this message's size; writeMessage prefixes each province with its own
            // memoized size, so every size is computed once.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeSInt32(1, positionId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getPositionNameBytes());
            }
            // Each element is written under its own tag 3 with a length prefix, so list order is
            // preserved on the wire.
            for (int i = 0; i < province_.size(); i++) {
                output.writeMessage(3, province_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Sums the scalar sizes and each province's tag, length prefix and body. A province whose
         * body is 6 bytes costs 1 + 1 + 6 = 8 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeSInt32Size(1, positionId_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getPositionNameBytes());
            }
            for (int i = 0; i < province_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, province_.get(i));
            }
            // Unknown fields add their encoded size last, matching the order in which writeTo
            // emits them.
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fixed id for Java serialization, which goes through the base class's replacement object.
         */
        private static final long serialVersionUID = 0L;

        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses a complete Area, including its nested provinces, from the bytes.
         */
        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length, then exactly that many bytes; returns null at end of stream.
         */
        public static com.zaltatro.proto.show.Farea.Area parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Area parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.Area parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Fresh builder with no province elements and the list not yet owned.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's fields; its province list is shared until this builder first
         * modifies it.
         */
        public static Builder newBuilder(com.zaltatro.proto.show.Farea.Area prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder reachable from a parent, for example through SAllArea.Builder.getAreaBuilder;
         * its changes mark the parent as changed.
         */
        @java.lang.Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.zaltatro.proto.show.Area}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements com.zaltatro.proto.show.Farea.AreaOrBuilder {
            /**
             * Same descriptor as Area.getDescriptor.
             */
            public static final Descriptors.Descriptor
                    getDescriptor() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Area_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Area_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.zaltatro.proto.show.Farea.Area.class, com.zaltatro.proto.show.Farea.Area.Builder.class);
            }

            // Construct using com.zaltatro.proto.show.Farea.Area.newBuilder()
            private Builder() {
                // Stand-alone builder with no parent to notify.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the base class's alwaysUseFieldBuilders flag is set, the province list switches
             * to nested-builder mode immediately instead of on the first builder request.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getProvinceFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets both scalars and empties the province list. In list mode the shared empty
             * list is installed and the ownership bit dropped; in nested-builder mode the field
             * builder is cleared instead.
             */
            public Builder clear() {
                super.clear();
                positionId_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                positionName_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                if (provinceBuilder_ == null) {
                    province_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    provinceBuilder_.clear();
                }
                return this;
            }

            /**
             * Snapshot and re-merge: the new builder shares the built list until either side
             * writes to it.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
                    getDescriptorForType() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_Area_descriptor;
            }

            public com.zaltatro.proto.show.Farea.Area getDefaultInstanceForType() {
                return com.zaltatro.proto.show.Farea.Area.getDefaultInstance();
            }

            /**
             * Builds and checks initialization; it cannot fail here, since no field is required.
             */
            public com.zaltatro.proto.show.Farea.Area build() {
                com.zaltatro.proto.show.Farea.Area result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Creates the message and hands it the scalar values and the province list, choosing
             * the list source by mode.
             */
            public com.zaltatro.proto.show.Farea.Area buildPartial() {
                com.zaltatro.proto.show.Farea.Area result = new com.zaltatro.proto.show.Farea.Area(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.positionId_ = positionId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.positionName_ = positionName_;
                // List mode: an owned ArrayList is wrapped read-only and handed over, and the
                // ownership bit is dropped, so the next write through this builder copies the list
                // instead of changing the built message.
                if (provinceBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        province_ = Collections.unmodifiableList(province_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.province_ = province_;
                } else {
                    // Nested-builder mode: the field builder builds each element and returns an
                    // immutable list.
                    result.province_ = provinceBuilder_.build();
                }
                // Carries only the two scalar bits; bit 0x04 in the builder means list ownership
                // and is never copied into the message.
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Typed merge for Area; other message types go through reflection in the base class.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.zaltatro.proto.show.Farea.Area) {
                    return mergeFrom((com.zaltatro.proto.show.Farea.Area) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Scalars overwrite only when set in other. The province list is appended, not
             * replaced: this [A] merged with other [B, C] gives [A, B, C].
             */
            public Builder mergeFrom(com.zaltatro.proto.show.Farea.Area other) {
                if (other == com.zaltatro.proto.show.Farea.Area.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPositionId()) {
                    setPositionId(other.getPositionId());
                }
                // Copies the raw String or ByteString, avoiding any conversion.
                if (other.hasPositionName()) {
                    bitField0_ |= 0x00000002;
                    positionName_ = other.positionName_;
                    onChanged();
                }
                if (provinceBuilder_ == null) {
                    if (!other.province_.isEmpty()) {
                        // When this side is empty, it adopts other's read-only list without
                        // copying, and the cleared bit makes the next write copy it first.
                        if (province_.isEmpty()) {
                            province_ = other.province_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            // When this side already has elements, it takes ownership and appends
                            // other's elements after its own.
                            ensureProvinceIsMutable();
                            province_.addAll(other.province_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.province_.isEmpty()) {
                        // If the field builder holds nothing, it is dropped and other's list is
                        // adopted as is; a new field builder is created again only when the force
                        // flag is set.
                        if (provinceBuilder_.isEmpty()) {
                            provinceBuilder_.dispose();
                            provinceBuilder_ = null;
                            province_ = other.province_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            provinceBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getProvinceFieldBuilder() : null;
                        } else {
                            // Appends other's elements through the field builder, which keeps its
                            // nested builders in sync.
                            provinceBuilder_.addAllMessages(other.province_);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a full Area from the stream and merges it; on failure, the partial message,
             * including any provinces already read, is merged and the exception rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                com.zaltatro.proto.show.Farea.Area parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (com.zaltatro.proto.show.Farea.Area) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder bits: 0x01 positionId set, 0x02 positionName set, 0x04 this builder owns a
             * mutable copy of province_.
             */
            private int bitField0_;

            private int positionId_;

            /**
             * <pre>
             * 位置ID
             * </pre>
             *
             * <code>optional sint32 positionId = 1;</code>
             */
            public boolean hasPositionId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <pre>
             * 位置ID
             * </pre>
             *
             * <code>optional sint32 positionId = 1;</code>
             */
            public int getPositionId() {
                return positionId_;
            }

            /**
             * <pre>
             * 位置ID
             * </pre>
             *
             * <code>optional sint32 positionId = 1;</code>
             */
            public Builder setPositionId(int value) {
                // Marks positionId present even for 0.
                bitField0_ |= 0x00000001;
                positionId_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 位置ID
             * </pre>
             *
             * <code>optional sint32 positionId = 1;</code>
             */
            public Builder clearPositionId() {
                bitField0_ = (bitField0_ & ~0x00000001);
                positionId_ = 0;
                onChanged();
                return this;
            }

            /**
             * Starts as "", the same as the message default.
             */
            private Object positionName_ = "";

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public boolean hasPositionName() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public String getPositionName() {
                // Decodes and caches the String without checking that the bytes are valid UTF-8.
                Object ref = positionName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    positionName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public ByteString
                    getPositionNameBytes() {
                Object ref = positionName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    positionName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public Builder setPositionName(
                    String value) {
                // Null is rejected; unset the field with clearPositionName instead.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                positionName_ = value;
                onChanged();
                return this;
            }

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public Builder clearPositionName() {
                bitField0_ = (bitField0_ & ~0x00000002);
                // Restores the default instance's value, which initFields set to "".
                positionName_ = getDefaultInstance().getPositionName();
                onChanged();
                return this;
            }

            /**
             * <pre>
             *位置名称
             * </pre>
             *
             * <code>optional string positionName = 2;</code>
             */
            public Builder setPositionNameBytes(
                    ByteString value) {
                // Stores the bytes without a UTF-8 check.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                positionName_ = value;
                onChanged();
                return this;
            }

            /**
             * In list mode holds the elements, possibly shared with a built message; null once the
             * field builder has taken over.
             */
            private List<Province> province_ =
                    Collections.emptyList();

            /**
             * Copy-on-write guard: copies the list into a new ArrayList only when bit 0x04 is
             * clear, so shared or read-only lists are never mutated. Every mutator in list mode
             * calls it first.
             */
            private void ensureProvinceIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    province_ = new ArrayList<>(province_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * Nested-builder mode, created lazily by getProvinceFieldBuilder; once non-null, every
             * list operation goes through it and province_ is no longer used.
             */
            private RepeatedFieldBuilder<
                    Province, Province.Builder, ProvinceOrBuilder> provinceBuilder_;

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public List<Province> getProvinceList() {
                // List mode returns a read-only wrapper, so callers cannot bypass the ownership
                // bit.
                if (provinceBuilder_ == null) {
                    return Collections.unmodifiableList(province_);
                } else {
                    return provinceBuilder_.getMessageList();
                }
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public int getProvinceCount() {
                if (provinceBuilder_ == null) {
                    return province_.size();
                } else {
                    return provinceBuilder_.getCount();
                }
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Province getProvince(int index) {
                if (provinceBuilder_ == null) {
                    return province_.get(index);
                } else {
                    return provinceBuilder_.getMessage(index);
                }
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder setProvince(
                    int index, Province value) {
                // Replaces the element at index, which must already exist; null is rejected in
                // list mode, and in builder mode the field builder applies its own check.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.set(index, value);
                    onChanged();
                } else {
                    provinceBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder setProvince(
                    int index, Province.Builder builderForValue) {
                // Builds the given builder right away, so later edits to that builder do not
                // affect the stored element.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder addProvince(Province value) {
                // Appends one element after taking ownership of the list.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.add(value);
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder addProvince(
                    int index, Province value) {
                // Inserts at index, shifting later elements; index may equal the count, which
                // appends.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.add(index, value);
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder addProvince(
                    Province.Builder builderForValue) {
                // Stores a snapshot built from the given builder, not the builder itself.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.add(builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder addProvince(
                    int index, Province.Builder builderForValue) {
                // Inserts a snapshot built from the given builder at the index.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder addAllProvince(
                    Iterable<? extends Province> values) {
                // Appends every element of values in iteration order, after taking ownership of
                // the list.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, province_);
                    onChanged();
                } else {
                    provinceBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder clearProvince() {
                // Installs the shared empty list and drops ownership, so the next add allocates a
                // fresh list.
                if (provinceBuilder_ == null) {
                    province_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    provinceBuilder_.clear();
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Builder removeProvince(int index) {
                // Removes the element at index, shifting later elements down; an out-of-range
                // index throws.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.remove(index);
                    onChanged();
                } else {
                    provinceBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Province.Builder getProvinceBuilder(
                    int index) {
                // Switches to nested-builder mode for good and returns a live builder for the
                // element; edits to it appear in the next build.
                return getProvinceFieldBuilder().getBuilder(index);
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public ProvinceOrBuilder getProvinceOrBuilder(
                    int index) {
                // Returns the message in list mode, or in builder mode whichever the field builder
                // holds for that index, message or builder.
                if (provinceBuilder_ == null) {
                    return province_.get(index);
                } else {
                    return provinceBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public List<? extends ProvinceOrBuilder>
            getProvinceOrBuilderList() {
                // Read-only view in either mode; in builder mode its elements may be live
                // builders.
                if (provinceBuilder_ != null) {
                    return provinceBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(province_);
                }
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Province.Builder addProvinceBuilder() {
                // Appends a new element builder seeded from the empty Province and returns it for
                // the caller to fill in.
                return getProvinceFieldBuilder().addBuilder(
                        Province.getDefaultInstance());
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public Province.Builder addProvinceBuilder(
                    int index) {
                // Same as the no-argument form, but inserts the new element builder at the given
                // index.
                return getProvinceFieldBuilder().addBuilder(
                        index, Province.getDefaultInstance());
            }

            /**
             * <pre>
             *每个大区具体的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
             */
            public List<Province.Builder>
            getProvinceBuilderList() {
                // Forces nested-builder mode and returns the list of element builders.
                return getProvinceFieldBuilder().getBuilderList();
            }

            /**
             * Performs the one-way switch from list mode to nested-builder mode on first use and
             * returns the same field builder afterwards.
             */
            private RepeatedFieldBuilder<
                    Province, Province.Builder, ProvinceOrBuilder>
            getProvinceFieldBuilder() {
                if (provinceBuilder_ == null) {
                    // The flag tells the field builder whether it may take over the list without
                    // copying; the parent and clean state let child edits reach this builder's
                    // onChanged.
                    provinceBuilder_ = new RepeatedFieldBuilder<>(province_, ((bitField0_ & 0x00000004) == 0x00000004), getParentForChildren(), isClean());
                    // Nulled so that no code path reads the stale list after the handover.
                    province_ = null;
                }
                return provinceBuilder_;
            }
        }

        static {
            // Creates the shared default instance when the class initializes and gives it an empty
            // province list.
            defaultInstance = new Area(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by Area and Area.Builder; SAllArea's accessors return elements through
     * this type.
     */
    public interface AreaOrBuilder extends
            MessageOrBuilder {

        /**
         * <pre>
         * 位置ID
         * </pre>
         *
         * <code>optional sint32 positionId = 1;</code>
         */
        boolean hasPositionId();

        /**
         * <pre>
         * 位置ID
         * </pre>
         *
         * <code>optional sint32 positionId = 1;</code>
         */
        int getPositionId();

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        boolean hasPositionName();

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        String getPositionName();

        /**
         * <pre>
         *位置名称
         * </pre>
         *
         * <code>optional string positionName = 2;</code>
         */
        ByteString
        getPositionNameBytes();

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        List<Province>
        getProvinceList();

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        Province getProvince(int index);

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        int getProvinceCount();

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        List<? extends ProvinceOrBuilder>
        getProvinceOrBuilderList();

        /**
         * <pre>
         *每个大区具体的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Province province = 3;</code>
         */
        ProvinceOrBuilder getProvinceOrBuilder(
                int index);
    }

    /**
     * Protobuf type {@code com.zaltatro.proto.show.SAllArea}
     */
    public static final class SAllArea extends
            GeneratedMessage
            implements SAllAreaOrBuilder {
        // Use SAllArea.newBuilder() to construct.
        private SAllArea(GeneratedMessage.Builder<?> builder) {
            // Used only by SAllArea.Builder.buildPartial, which assigns the area list afterwards.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance; initFields runs afterwards in the static block.
         */
        private SAllArea(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final SAllArea defaultInstance;

        public static SAllArea getDefaultInstance() {
            return defaultInstance;
        }

        public SAllArea getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
                getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads each Area record under field 1 into a list, keeping wire order; any other tag goes
         * to the unknown-field set.
         */
        private SAllArea(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            // Bit 0x01 marks that area_ has been replaced by a fresh ArrayList owned by this
            // constructor.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1, length-delimited (1 * 8 + 2); each occurrence adds
                        // one Area.
                        case 10: {
                            // Allocates on the first element, so an input without areas keeps the
                            // shared empty list.
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                area_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            // Parses the nested Area, and with it that Area's provinces, from
                            // exactly the length-prefixed bytes.
                            area_.add(
                                    input.readMessage(Area.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list read-only in the finally block, including for a partial message
                // attached to an exception.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    area_ = Collections.unmodifiableList(area_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
                getDescriptor() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SAllArea_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SAllArea_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.zaltatro.proto.show.Farea.SAllArea.class, com.zaltatro.proto.show.Farea.SAllArea.Builder.class);
        }

        /**
         * Entry point for parsing SAllArea; nested records go through Area.PARSER and then
         * Province.PARSER.
         */
        public static Parser<SAllArea> PARSER =
                new AbstractParser<SAllArea>() {
                    @Override
                    public SAllArea parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SAllArea(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<SAllArea> getParserForType() {
            return PARSER;
        }

        /**
         * Field number 1, matching tag 10 in the parsing switch.
         */
        public static final int AREA_FIELD_NUMBER = 1;
        /**
         * Either the shared empty list or an unmodifiable wrapper; there is no presence bit for
         * it.
         */
        private List<Area> area_;

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        public List<Area> getAreaList() {
            // Returns the stored read-only list itself, without copying.
            return area_;
        }

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        public List<? extends AreaOrBuilder>
        getAreaOrBuilderList() {
            return area_;
        }

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        public int getAreaCount() {
            return area_.size();
        }

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        public Area getArea(int index) {
            return area_.get(index);
        }

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        public AreaOrBuilder getAreaOrBuilder(
                int index) {
            return area_.get(index);
        }

        /**
         * The only field; it defaults to the shared immutable empty list.
         */
        private void initFields() {
            area_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Emits one tag-1 record per area, in list order, followed by the unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            // Each Area is written with a length prefix taken from its memoized size, which the
            // getSerializedSize call above already computed.
            for (int i = 0; i < area_.size(); i++) {
                output.writeMessage(1, area_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Sums tag, length prefix and body for each area. Two areas with 8-byte bodies take 2 * (1
         * + 1 + 8) = 20 bytes, plus any unknown-field bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            for (int i = 0; i < area_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, area_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses a complete SAllArea, including all nested areas and provinces.
         */
        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Length-prefixed read; returns null when the stream is already at its end.
         */
        public static com.zaltatro.proto.show.Farea.SAllArea parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SAllArea parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Empty builder in list mode with no owned list.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(com.zaltatro.proto.show.Farea.SAllArea prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Builder attached to a parent, which is notified of its changes.
         */
        @java.lang.Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.zaltatro.proto.show.SAllArea}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements com.zaltatro.proto.show.Farea.SAllAreaOrBuilder {
            /**
             * Same descriptor as SAllArea.getDescriptor.
             */
            public static final Descriptors.Descriptor
                    getDescriptor() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SAllArea_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SAllArea_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.zaltatro.proto.show.Farea.SAllArea.class, com.zaltatro.proto.show.Farea.SAllArea.Builder.class);
            }

            // Construct using com.zaltatro.proto.show.Farea.SAllArea.newBuilder()
            private Builder() {
                // Stand-alone builder with no parent.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Under the base class's alwaysUseFieldBuilders flag, the area list enters
             * nested-builder mode at construction.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getAreaFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Empties the area list in whichever mode is active; super.clear drops the unknown
             * fields.
             */
            public Builder clear() {
                super.clear();
                if (areaBuilder_ == null) {
                    area_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    areaBuilder_.clear();
                }
                return this;
            }

            /**
             * Snapshot then merge into a new builder; the two share the built list until one
             * writes to it.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
                    getDescriptorForType() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SAllArea_descriptor;
            }

            public com.zaltatro.proto.show.Farea.SAllArea getDefaultInstanceForType() {
                return com.zaltatro.proto.show.Farea.SAllArea.getDefaultInstance();
            }

            /**
             * Cannot throw here, since no field is required.
             */
            public com.zaltatro.proto.show.Farea.SAllArea build() {
                com.zaltatro.proto.show.Farea.SAllArea result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands the area list to the new message; there are no scalar presence bits to
             * translate.
             */
            public com.zaltatro.proto.show.Farea.SAllArea buildPartial() {
                com.zaltatro.proto.show.Farea.SAllArea result = new com.zaltatro.proto.show.Farea.SAllArea(this);
                int from_bitField0_ = bitField0_;
                // An owned list is wrapped read-only and its ownership bit dropped, so the builder
                // copies it before its next write.
                if (areaBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        area_ = Collections.unmodifiableList(area_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.area_ = area_;
                } else {
                    result.area_ = areaBuilder_.build();
                }
                // Tells the base class a result was built, so later edits notify the parent again.
                onBuilt();
                return result;
            }

            /**
             * Typed merge for SAllArea; any other message type goes through the reflective merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.zaltatro.proto.show.Farea.SAllArea) {
                    return mergeFrom((com.zaltatro.proto.show.Farea.SAllArea) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Appends other's areas after this builder's own; merging the default instance does
             * nothing.
             */
            public Builder mergeFrom(com.zaltatro.proto.show.Farea.SAllArea other) {
                if (other == com.zaltatro.proto.show.Farea.SAllArea.getDefaultInstance()) {
                    return this;
                }
                // List mode: an empty list adopts other's read-only list without copying, while a
                // non-empty one is made owned and other's areas are appended.
                if (areaBuilder_ == null) {
                    if (!other.area_.isEmpty()) {
                        if (area_.isEmpty()) {
                            area_ = other.area_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureAreaIsMutable();
                            area_.addAll(other.area_);
                        }
                        onChanged();
                    }
                } else {
                    // Builder mode: an empty field builder is dropped in favour of other's list,
                    // and a non-empty one appends through addAllMessages.
                    if (!other.area_.isEmpty()) {
                        if (areaBuilder_.isEmpty()) {
                            areaBuilder_.dispose();
                            areaBuilder_ = null;
                            area_ = other.area_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            areaBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getAreaFieldBuilder() : null;
                        } else {
                            areaBuilder_.addAllMessages(other.area_);
                        }
                    }
                }
                // Unknown fields from other are merged as well.
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses and merges; on failure, merges the partial result and rethrows the exception.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                com.zaltatro.proto.show.Farea.SAllArea parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (com.zaltatro.proto.show.Farea.SAllArea) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Single builder bit, 0x01: this builder owns a mutable copy of area_.
             */
            private int bitField0_;

            /**
             * Shared empty list until the first write, or null after the switch to nested-builder
             * mode.
             */
            private List<Area> area_ =
                    Collections.emptyList();

            /**
             * Copy-on-write guard: copies the list only while bit 0x01 is clear, then sets the
             * bit; every list-mode mutator calls it first.
             */
            private void ensureAreaIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    area_ = new ArrayList<>(area_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Lazily created nested-builder state; once it is set, area_ is null and no longer
             * read.
             */
            private RepeatedFieldBuilder<
                    Area, Area.Builder, AreaOrBuilder> areaBuilder_;

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public List<Area> getAreaList() {
                // Read-only wrapper in list mode; in builder mode a view that the field builder
                // keeps in step with its elements.
                if (areaBuilder_ == null) {
                    return Collections.unmodifiableList(area_);
                } else {
                    return areaBuilder_.getMessageList();
                }
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public int getAreaCount() {
                // Element count from whichever store is active.
                if (areaBuilder_ == null) {
                    return area_.size();
                } else {
                    return areaBuilder_.getCount();
                }
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Area getArea(int index) {
                // Returns the built message at index; in builder mode the field builder builds
                // that element if needed.
                if (areaBuilder_ == null) {
                    return area_.get(index);
                } else {
                    return areaBuilder_.getMessage(index);
                }
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder setArea(
                    int index, Area value) {
                // Replaces an existing element; null is rejected, and the index must be below the
                // count.
                if (areaBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAreaIsMutable();
                    area_.set(index, value);
                    onChanged();
                } else {
                    areaBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder setArea(
                    int index, Area.Builder builderForValue) {
                // Builds the given builder right away and stores the snapshot.
                if (areaBuilder_ == null) {
                    ensureAreaIsMutable();
                    area_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    areaBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder addArea(Area value) {
                // Appends one Area after taking ownership of the list.
                if (areaBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAreaIsMutable();
                    area_.add(value);
                    onChanged();
                } else {
                    areaBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder addArea(
                    int index, Area value) {
                // Inserts at index; an index equal to the count appends.
                if (areaBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAreaIsMutable();
                    area_.add(index, value);
                    onChanged();
                } else {
                    areaBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder addArea(
                    Area.Builder builderForValue) {
                // Appends a snapshot of the given builder.
                if (areaBuilder_ == null) {
                    ensureAreaIsMutable();
                    area_.add(builderForValue.build());
                    onChanged();
                } else {
                    areaBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder addArea(
                    int index, Area.Builder builderForValue) {
                // Inserts a snapshot of the given builder at the index.
                if (areaBuilder_ == null) {
                    ensureAreaIsMutable();
                    area_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    areaBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder addAllArea(
                    Iterable<? extends Area> values) {
                // Appends all values in iteration order.
                if (areaBuilder_ == null) {
                    ensureAreaIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, area_);
                    onChanged();
                } else {
                    areaBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder clearArea() {
                // Back to the shared empty list, with ownership dropped, or a cleared field
                // builder in builder mode.
                if (areaBuilder_ == null) {
                    area_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    areaBuilder_.clear();
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Builder removeArea(int index) {
                // Removes the element at index and shifts the rest down.
                if (areaBuilder_ == null) {
                    ensureAreaIsMutable();
                    area_.remove(index);
                    onChanged();
                } else {
                    areaBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Area.Builder getAreaBuilder(
                    int index) {
                // Moves the list into nested-builder mode for good and returns a live builder;
                // edits made through it show up in the next build.
                return getAreaFieldBuilder().getBuilder(index);
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public AreaOrBuilder getAreaOrBuilder(
                    int index) {
                // Message or live builder at index, depending on the mode.
                if (areaBuilder_ == null) {
                    return area_.get(index);
                } else {
                    return areaBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public List<? extends AreaOrBuilder>
            getAreaOrBuilderList() {
                // Read-only view; in builder mode its elements may be live builders.
                if (areaBuilder_ != null) {
                    return areaBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(area_);
                }
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Area.Builder addAreaBuilder() {
                // Appends a builder seeded from the empty Area and returns it.
                return getAreaFieldBuilder().addBuilder(
                        Area.getDefaultInstance());
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public Area.Builder addAreaBuilder(
                    int index) {
                // Inserts a builder seeded from the empty Area at the index.
                return getAreaFieldBuilder().addBuilder(
                        index, Area.getDefaultInstance());
            }

            /**
             * <pre>
             * 所有大区的信息
             * </pre>
             *
             * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
             */
            public List<Area.Builder>
            getAreaBuilderList() {
                // Forces nested-builder mode and returns the live builder list.
                return getAreaFieldBuilder().getBuilderList();
            }

            /**
             * One-way switch into nested-builder mode, passing ownership status, parent and clean
             * state to the field builder.
             */
            private RepeatedFieldBuilder<
                    Area, Area.Builder, AreaOrBuilder>
            getAreaFieldBuilder() {
                if (areaBuilder_ == null) {
                    areaBuilder_ = new RepeatedFieldBuilder<>(area_, ((bitField0_ & 0x00000001) == 0x00000001), getParentForChildren(), isClean());
                    area_ = null;
                }
                return areaBuilder_;
            }
        }

        static {
            // Shared empty SAllArea, created when the class initializes.
            defaultInstance = new SAllArea(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by SAllArea and its Builder.
     */
    public interface SAllAreaOrBuilder extends
            MessageOrBuilder {

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        List<Area>
        getAreaList();

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        Area getArea(int index);

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        int getAreaCount();

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        List<? extends AreaOrBuilder>
        getAreaOrBuilderList();

        /**
         * <pre>
         * 所有大区的信息
         * </pre>
         *
         * <code>repeated .com.zaltatro.proto.show.Area area = 1;</code>
         */
        AreaOrBuilder getAreaOrBuilder(
                int index);
    }

    /**
     * Protobuf type {@code com.zaltatro.proto.show.CHotArea}
     */
    public static final class CHotArea extends
            GeneratedMessage
            implements CHotAreaOrBuilder {
        // Use CHotArea.newBuilder() to construct.
        private CHotArea(GeneratedMessage.Builder<?> builder) {
            // Used only by CHotArea.Builder.buildPartial; a message of this type carries nothing
            // but unknown fields.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Builds the default instance.
         */
        private CHotArea(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final CHotArea defaultInstance;

        public static CHotArea getDefaultInstance() {
            return defaultInstance;
        }

        public CHotArea getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
                getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Every tag lands in the default branch, so any bytes are kept as unknown fields and
         * round-trip unchanged.
         */
        private CHotArea(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    // Only a zero tag or an end-group tag ends the loop; there are no known tags
                    // to match.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
                getDescriptor() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_CHotArea_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_CHotArea_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.zaltatro.proto.show.Farea.CHotArea.class, com.zaltatro.proto.show.Farea.CHotArea.Builder.class);
        }

        public static Parser<CHotArea> PARSER =
                new AbstractParser<CHotArea>() {
                    @Override
                    public CHotArea parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new CHotArea(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<CHotArea> getParserForType() {
            return PARSER;
        }

        /**
         * No fields, so there is nothing to reset; it is kept to match the shared construction
         * pattern.
         */
        private void initFields() {
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Always true, since there are no fields at all.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Emits only the unknown fields; a CHotArea built from a fresh builder serializes to zero
         * bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Equals the unknown fields' size, which is 0 for an empty message.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Accepts any well-formed input and keeps all of it as unknown fields.
         */
        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.CHotArea parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Builder whose only state is the unknown-field set held by the base class.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(com.zaltatro.proto.show.Farea.CHotArea prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @java.lang.Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.zaltatro.proto.show.CHotArea}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements com.zaltatro.proto.show.Farea.CHotAreaOrBuilder {
            /**
             * Same descriptor as CHotArea.getDescriptor.
             */
            public static final Descriptors.Descriptor
                    getDescriptor() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_CHotArea_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_CHotArea_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.zaltatro.proto.show.Farea.CHotArea.class, com.zaltatro.proto.show.Farea.CHotArea.Builder.class);
            }

            // Construct using com.zaltatro.proto.show.Farea.CHotArea.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Empty branch: there are no nested message fields to set up.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Only the unknown fields are cleared.
             */
            public Builder clear() {
                super.clear();
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
                    getDescriptorForType() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_CHotArea_descriptor;
            }

            public com.zaltatro.proto.show.Farea.CHotArea getDefaultInstanceForType() {
                return com.zaltatro.proto.show.Farea.CHotArea.getDefaultInstance();
            }

            public com.zaltatro.proto.show.Farea.CHotArea build() {
                com.zaltatro.proto.show.Farea.CHotArea result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Creates the message; the constructor picks up the unknown fields, and no other field
             * exists to copy.
             */
            public com.zaltatro.proto.show.Farea.CHotArea buildPartial() {
                com.zaltatro.proto.show.Farea.CHotArea result = new com.zaltatro.proto.show.Farea.CHotArea(this);
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof com.zaltatro.proto.show.Farea.CHotArea) {
                    return mergeFrom((com.zaltatro.proto.show.Farea.CHotArea) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Only the unknown fields carry over; the default instance is skipped by identity.
             */
            public Builder mergeFrom(com.zaltatro.proto.show.Farea.CHotArea other) {
                if (other == com.zaltatro.proto.show.Farea.CHotArea.getDefaultInstance()) {
                    return this;
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses and merges the unknown fields, merging a partial result before rethrowing on
             * failure.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                com.zaltatro.proto.show.Farea.CHotArea parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (com.zaltatro.proto.show.Farea.CHotArea) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        static {
            // Shared empty CHotArea, created once when the class initializes.
            defaultInstance = new CHotArea(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Declares no accessors beyond MessageOrBuilder, since the type has no fields.
     */
    public interface CHotAreaOrBuilder extends
            MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zaltatro.proto.show.SHotArea}
     */
    public static final class SHotArea extends
            GeneratedMessage
            implements SHotAreaOrBuilder {
        // Use SHotArea.newBuilder() to construct.
        private SHotArea(GeneratedMessage.Builder<?> builder) {
            // Used only by SHotArea.Builder.buildPartial, which assigns the province list
            // afterwards.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private SHotArea(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final SHotArea defaultInstance;

        public static SHotArea getDefaultInstance() {
            return defaultInstance;
        }

        public SHotArea getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
                getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads Province records under field 1 into a list, in wire order; any other tag goes to
         * the unknown-field set.
         */
        private SHotArea(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1, length-delimited; each record adds one Province, and
                        // the list is allocated on the first record only.
                        case 10: {
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                                province_ = new ArrayList<>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            province_.add(
                                    input.readMessage(Province.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list read-only in the finally block, so even a failed parse exposes an
                // immutable list.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    province_ = Collections.unmodifiableList(province_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
                getDescriptor() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SHotArea_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SHotArea_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.zaltatro.proto.show.Farea.SHotArea.class, com.zaltatro.proto.show.Farea.SHotArea.Builder.class);
        }

        /**
         * Entry point for parsing SHotArea; nested records are read through Province.PARSER.
         */
        public static Parser<SHotArea> PARSER =
                new AbstractParser<SHotArea>() {
                    @Override
                    public SHotArea parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SHotArea(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<SHotArea> getParserForType() {
            return PARSER;
        }

        /**
         * Field number 1 here, unlike Area, where the same Province list is field 3.
         */
        public static final int PROVINCE_FIELD_NUMBER = 1;
        /**
         * Either the shared empty list or an unmodifiable wrapper, never a list that can still be
         * changed.
         */
        private List<Province> province_;

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        public List<Province> getProvinceList() {
            return province_;
        }

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        public List<? extends ProvinceOrBuilder>
        getProvinceOrBuilderList() {
            return province_;
        }

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        public int getProvinceCount() {
            return province_.size();
        }

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        public Province getProvince(int index) {
            return province_.get(index);
        }

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        public ProvinceOrBuilder getProvinceOrBuilder(
                int index) {
            return province_.get(index);
        }

        /**
         * Defaults to the shared immutable empty list.
         */
        private void initFields() {
            province_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * One tag-1 record per province in list order, then the unknown fields, after the sizes
         * are memoized.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            for (int i = 0; i < province_.size(); i++) {
                output.writeMessage(1, province_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * For each province: 1 tag byte + length prefix + body, so three 6-byte provinces take 3 *
         * 8 = 24 bytes.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            for (int i = 0; i < province_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, province_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @java.lang.Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Parses a complete SHotArea from the bytes.
         */
        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Length-prefixed read; null when the stream is already at its end.
         */
        public static com.zaltatro.proto.show.Farea.SHotArea parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static com.zaltatro.proto.show.Farea.SHotArea parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Empty builder in list mode.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(com.zaltatro.proto.show.Farea.SHotArea prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @java.lang.Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code com.zaltatro.proto.show.SHotArea}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements com.zaltatro.proto.show.Farea.SHotAreaOrBuilder {
            /**
             * Same descriptor as SHotArea.getDescriptor.
             */
            public static final Descriptors.Descriptor
                    getDescriptor() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SHotArea_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable
                    internalGetFieldAccessorTable() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SHotArea_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.zaltatro.proto.show.Farea.SHotArea.class, com.zaltatro.proto.show.Farea.SHotArea.Builder.class);
            }

            // Construct using com.zaltatro.proto.show.Farea.SHotArea.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * With the base class's alwaysUseFieldBuilders flag set, the province list enters
             * nested-builder mode immediately.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getProvinceFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Empties the province list in the active mode and drops ownership in list mode.
             */
            public Builder clear() {
                super.clear();
                if (provinceBuilder_ == null) {
                    province_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    provinceBuilder_.clear();
                }
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
                    getDescriptorForType() {
                return com.zaltatro.proto.show.Farea.internal_static_com_zaltatro_proto_show_SHotArea_descriptor;
            }

            public com.zaltatro.proto.show.Farea.SHotArea getDefaultInstanceForType() {
                return com.zaltatro.proto.show.Farea.SHotArea.getDefaultInstance();
            }

            public com.zaltatro.proto.show.Farea.SHotArea build() {
                com.zaltatro.proto.show.Farea.SHotArea result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Wraps an owned list read-only and drops the ownership bit before handing it over, or
             * builds through the field builder.
             */
            public com.zaltatro.proto.show.Farea.SHotArea buildPartial() {
                com.zaltatro.proto.show.Farea.SHotArea result = new com.zaltatro.proto.show.Farea.SHotArea(this);
                int from_bitField0_ = bitField0_;
                if (provinceBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        province_ = Collections.unmodifiableList(province_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.province_ = province_;
                } else {
                    result.province_ = provinceBuilder_.build();
                }
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof com.zaltatro.proto.show.Farea.SHotArea) {
                    return mergeFrom((com.zaltatro.proto.show.Farea.SHotArea) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Appends other's provinces; an empty side adopts other's read-only list without
             * copying.
             */
            public Builder mergeFrom(com.zaltatro.proto.show.Farea.SHotArea other) {
                if (other == com.zaltatro.proto.show.Farea.SHotArea.getDefaultInstance()) {
                    return this;
                }
                // List mode: adopt the list while this side is empty, otherwise take ownership and
                // append.
                if (provinceBuilder_ == null) {
                    if (!other.province_.isEmpty()) {
                        if (province_.isEmpty()) {
                            province_ = other.province_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureProvinceIsMutable();
                            province_.addAll(other.province_);
                        }
                        onChanged();
                    }
                } else {
                    // Builder mode: an empty field builder is dropped and other's list adopted;
                    // otherwise the elements are appended through it.
                    if (!other.province_.isEmpty()) {
                        if (provinceBuilder_.isEmpty()) {
                            provinceBuilder_.dispose();
                            provinceBuilder_ = null;
                            province_ = other.province_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            provinceBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getProvinceFieldBuilder() : null;
                        } else {
                            provinceBuilder_.addAllMessages(other.province_);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses and merges; on failure, merges the partial result, then rethrows.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                com.zaltatro.proto.show.Farea.SHotArea parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (com.zaltatro.proto.show.Farea.SHotArea) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Single bit, 0x01: this builder owns a mutable copy of province_.
             */
            private int bitField0_;

            /**
             * Shared empty list until the first write; null after the switch to nested-builder
             * mode.
             */
            private List<Province> province_ =
                    Collections.emptyList();

            /**
             * Copies the list before the first mutation while bit 0x01 is clear, so a list shared
             * with a built message is never changed.
             */
            private void ensureProvinceIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    province_ = new ArrayList<>(province_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Nested-builder state, created on first builder access; once it exists, province_ is
             * no longer used.
             */
            private RepeatedFieldBuilder<
                    Province, Province.Builder, ProvinceOrBuilder> provinceBuilder_;

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public List<Province> getProvinceList() {
                // Read-only wrapper in list mode, or the field builder's message view.
                if (provinceBuilder_ == null) {
                    return Collections.unmodifiableList(province_);
                } else {
                    return provinceBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public int getProvinceCount() {
                // Count from whichever store is active.
                if (provinceBuilder_ == null) {
                    return province_.size();
                } else {
                    return provinceBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Province getProvince(int index) {
                // Built element at index; out-of-range indexes throw.
                if (provinceBuilder_ == null) {
                    return province_.get(index);
                } else {
                    return provinceBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder setProvince(
                    int index, Province value) {
                // Replaces an existing element; null is rejected.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.set(index, value);
                    onChanged();
                } else {
                    provinceBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder setProvince(
                    int index, Province.Builder builderForValue) {
                // Stores a snapshot of the given builder at the index.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder addProvince(Province value) {
                // Appends one Province after taking ownership.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.add(value);
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder addProvince(
                    int index, Province value) {
                // Inserts at index; an index equal to the count appends.
                if (provinceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureProvinceIsMutable();
                    province_.add(index, value);
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder addProvince(
                    Province.Builder builderForValue) {
                // Appends a snapshot of the given builder.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.add(builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder addProvince(
                    int index, Province.Builder builderForValue) {
                // Inserts a snapshot of the given builder at the index.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    provinceBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder addAllProvince(
                    Iterable<? extends Province> values) {
                // Appends all given values in order.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    GeneratedMessage.Builder.addAll(
                            values, province_);
                    onChanged();
                } else {
                    provinceBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder clearProvince() {
                // Back to the shared empty list with ownership dropped, or a cleared field
                // builder.
                if (provinceBuilder_ == null) {
                    province_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    provinceBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Builder removeProvince(int index) {
                // Removes the element at index and shifts the rest down.
                if (provinceBuilder_ == null) {
                    ensureProvinceIsMutable();
                    province_.remove(index);
                    onChanged();
                } else {
                    provinceBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Province.Builder getProvinceBuilder(
                    int index) {
                // Switches to nested-builder mode for good and returns a live builder for the
                // element.
                return getProvinceFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public ProvinceOrBuilder getProvinceOrBuilder(
                    int index) {
                // Message or live builder at index, depending on the mode.
                if (provinceBuilder_ == null) {
                    return province_.get(index);
                } else {
                    return provinceBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public List<? extends ProvinceOrBuilder>
            getProvinceOrBuilderList() {
                // Read-only view that may contain live builders in builder mode.
                if (provinceBuilder_ != null) {
                    return provinceBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(province_);
                }
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Province.Builder addProvinceBuilder() {
                // Appends and returns a builder seeded from the empty Province.
                return getProvinceFieldBuilder().addBuilder(
                        Province.getDefaultInstance());
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public Province.Builder addProvinceBuilder(
                    int index) {
                // Inserts a builder seeded from the empty Province at the index and returns it.
                return getProvinceFieldBuilder().addBuilder(
                        index, Province.getDefaultInstance());
            }

            /**
             * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
             */
            public List<Province.Builder>
            getProvinceBuilderList() {
                // Forces nested-builder mode and returns the list of element builders.
                return getProvinceFieldBuilder().getBuilderList();
            }

            /**
             * Creates the field builder once, handing over the list, its ownership flag, the
             * parent and the clean state, then nulls province_.
             */
            private RepeatedFieldBuilder<
                    Province, Province.Builder, ProvinceOrBuilder>
            getProvinceFieldBuilder() {
                if (provinceBuilder_ == null) {
                    provinceBuilder_ = new RepeatedFieldBuilder<>(province_, ((bitField0_ & 0x00000001) == 0x00000001), getParentForChildren(), isClean());
                    province_ = null;
                }
                return provinceBuilder_;
            }
        }

        static {
            // Shared empty SHotArea, created once when the class initializes.
            defaultInstance = new SHotArea(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by SHotArea and its Builder; its accessors mirror Area's province
     * accessors, but for field 1.
     */
    public interface SHotAreaOrBuilder extends
            MessageOrBuilder {

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        List<Province>
        getProvinceList();

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        Province getProvince(int index);

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        int getProvinceCount();

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        List<? extends ProvinceOrBuilder>
        getProvinceOrBuilderList();

        /**
         * <code>repeated .com.zaltatro.proto.show.Province province = 1;</code>
         */
        ProvinceOrBuilder getProvinceOrBuilder(
                int index);
    }
}
